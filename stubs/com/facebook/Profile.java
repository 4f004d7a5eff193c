/** Stand-in for the Facebook SDK: the logged-in user's profile. Nobody is ever logged in. */
package com.facebook;

public final class Profile {
    private Profile() {}

    /**
     * The profile of the logged-in user, or null
     */
    public static Profile getCurrentProfile() {
        return null;
    }
}

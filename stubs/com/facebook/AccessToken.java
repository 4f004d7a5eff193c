/** Stand-in for the Facebook SDK: the login's access token. Nobody is ever logged in. */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private final Set<String> permissions = new HashSet<>();

    private AccessToken() {}

    /**
     * The token of the logged-in user, or null
     */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}

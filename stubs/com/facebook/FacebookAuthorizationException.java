/** Stand-in for the Facebook SDK: a login that was not authorized, which ends the pending action. */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}

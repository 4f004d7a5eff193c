/** Stand-in for the Facebook SDK: the login. There is no login screen, so no login ever finishes. */
package com.facebook.login;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {}

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callback would hear of finished logins; none ever finishes.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<?> callback) {}
}

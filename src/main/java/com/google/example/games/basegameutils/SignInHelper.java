package com.google.example.games.basegameutils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Starts the Google sign-in screen for a BaseGameActivity and keeps the error if it could not.
 */
public final class SignInHelper {

    /**
     * Request code of the sign-in screen's result.
     */
    public static final int REQUEST_SIGN_IN = 3399;

    private final BaseGameActivity activity;
    private Exception error;

    SignInHelper(BaseGameActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the sign-in screen for result; on failure keeps the error and lets the activity show it.
     */
    public void signIn() {
        error = null;
        try {
            activity.startActivityForResult(GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), REQUEST_SIGN_IN);
        } catch (Exception e) {
            error = e;
            activity.showToast();
        }
    }

    public boolean hasError() {
        return error != null;
    }

    /**
     * The last sign-in failure, or null
     */
    public Exception getError() {
        return error;
    }
}

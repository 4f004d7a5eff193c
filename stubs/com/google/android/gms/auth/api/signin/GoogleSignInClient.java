/**
 * Stand-in for Google sign-in: a sign-in client on a device where no account is signed in. Silent
 * sign-in fails; the sign-in screen is a plain Intent.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {}

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Fails: no account is signed in
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        return new Task<>(false, null);
    }
}

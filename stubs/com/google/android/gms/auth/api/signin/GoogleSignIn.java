/**
 * Stand-in for Google sign-in: hands out sign-in clients and keeps the app's signed-in account,
 * which stays empty.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The signed-in account, or null
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }
}

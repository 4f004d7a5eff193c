/** Stand-in for Google sign-in: the app's store of the signed-in account, which stays empty. */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class p {
    private static p instance;

    private GoogleSignInAccount account;

    private p() {}

    /**
     * The store of the app
     */
    public static synchronized p a(Context context) {
        if (instance == null) instance = new p();
        return instance;
    }

    /**
     * The signed-in account, or null
     */
    public GoogleSignInAccount b() {
        return account;
    }
}

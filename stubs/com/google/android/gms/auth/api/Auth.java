/** Stand-in for Google sign-in: its API entry points. */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    /**
     * Reads the sign-in screen's answer; no account ever comes back, so no result is a success.
     */
    public static final GoogleSignInApi GoogleSignInApi = data -> data == null ? null : new GoogleSignInResult(null);

    private Auth() {}
}

/** Stand-in for Google sign-in: the outcome of a sign-in. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    private final GoogleSignInAccount account;

    /**
     * @param account the signed-in account, or null when the sign-in failed
     */
    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }
}

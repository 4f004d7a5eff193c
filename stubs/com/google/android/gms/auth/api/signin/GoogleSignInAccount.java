/** Stand-in for Google sign-in: a signed-in account. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/**
 * Its granted scopes always stay empty.
 */
public final class GoogleSignInAccount {
    private final Set<Scope> grantedScopes = new HashSet<>();

    private GoogleSignInAccount() {}

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}

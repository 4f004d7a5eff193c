/** Stand-in for Google sign-in: reads the sign-in screen's answer. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {

    /**
     * @return the result the intent carries, or null without an intent
     */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}

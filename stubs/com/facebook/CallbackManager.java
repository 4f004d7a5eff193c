/** Stand-in for the Facebook SDK: hands activity results to the SDK's callbacks. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * @return true when a registered callback handled the result
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}

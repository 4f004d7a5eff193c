/** Stand-in for the Facebook SDK: sharing without a dialog, which needs a login that never exists. */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public final class ShareApi {
    private ShareApi() {}

    /**
     * Reports an error to the callback: there is no access token to share with.
     */
    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("No access token"));
    }
}

/**
 * Stand-in for the Facebook SDK: the share dialog. It hands the link to Android's share sheet as
 * an ACTION_SEND text (the quote, the link and the hashtag), started for result with request code
 * 64206; that result reaches the share callback through the CallbackManagerImpl.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private static final int REQUEST_CODE = 64206;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Android's share sheet takes any text.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    /**
     * Reports a share's result to the callback: RESULT_OK is a success, anything else a cancel.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) callback.onSuccess(new Sharer.Result());
            else callback.onCancel();
            return true;
        });
    }

    public void show(ShareLinkContent content) {
        StringBuilder text = new StringBuilder();
        if (content.getQuote() != null) text.append(content.getQuote()).append('\n');
        text.append(content.getContentUrl());
        if (content.getShareHashtag() != null) text.append(' ').append(content.getShareHashtag().getHashtag());
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

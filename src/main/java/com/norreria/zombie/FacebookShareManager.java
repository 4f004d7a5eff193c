/*
 * Queues one Facebook share and carries it out through the share dialog, or, when the dialog
 * cannot show, posts it directly through the share API if a profile exists and the token holds
 * publish_actions. startShare stores the content and the action, and processPendingAction then
 * consumes the action. If neither route is open, the action is put back, and a later login success
 * delivered to onSuccess retries it. The host activity must forward onActivityResult so that the
 * one shared CallbackManager can reach the login and dialog callbacks. The queued action survives
 * recreation through saveState and restoreState under one bundle key.
 */
package com.norreria.zombie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public final class FacebookShareManager implements FacebookCallback {
    /**
     * Set true by onResume and false by onPause, so it is true only while the host is resumed.
     */
    private boolean resumed;
    /**
     * NONE means nothing is queued. Each processPendingAction run resets it first, and it is
     * restored only when a share has to be deferred.
     */
    private PendingAction pendingAction;
    private FacebookCallback<Sharer.Result> shareCallback;
    private CallbackManager callbackManager;
    /**
     * Cleared after a direct API share; kept when the dialog is shown or the share is deferred.
     */
    private ShareContent pendingContent;
    private final ShareDialog shareDialog;
    /**
     * Computed once in the constructor, so the choice between dialog and API stays fixed for the
     * manager's life.
     */
    private final boolean canShowShareDialog;

    /**
     * A null bundle, as on a first launch, keeps the NONE set by the constructor.
     */
    public void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            String name = savedInstanceState.getString("com.norreria.zombies:PendingAction");
            pendingAction = PendingAction.valueOf(name);
        }

    }
    public void saveState(Bundle outState) {
        // The enum's name is stored so that restoreState can rebuild the value with valueOf.
        outState.putString("com.norreria.zombies:PendingAction", pendingAction.name());
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The shared CallbackManager passes the result to both this login callback and the dialog
        // callback registered in the constructor.
        callbackManager.onActivityResult(requestCode,resultCode, data);
    }

    private void processPendingAction()
    {
        // The action is copied and then cleared, so a share that is sent or shown leaves nothing
        // queued; only the defer branches put it back.
        PendingAction currentPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;
        switch(currentPendingAction) {
            case NONE:
                return;
            case SHARE_LINK:
                Profile profile = Profile.getCurrentProfile();
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                // SHARE_LINK reads only the link; any text, picture or hashtag in the content is
                // ignored here.
                ShareLinkContent link = builder.setContentUrl(Uri.parse(pendingContent.link)).build();
                if(canShowShareDialog) shareDialog.show(link);
                else if(profile != null && hasPublishPermission()) {
                    ShareApi.share(link, shareCallback);
                    pendingContent = null;
                }
                else{
                    // There is no dialog and no profile with publish permission, so the action is
                    // requeued for the next onSuccess.
                    pendingAction = PendingAction.SHARE_LINK;
                }
                break;
            case POST_STATUS_UPDATE:
                // Null content skips the post and leaves the action at NONE.
                if(pendingContent != null) {
                    Profile currentProfile = Profile.getCurrentProfile();
                    ShareLinkContent.Builder statusBuilder = new ShareLinkContent.Builder();
                    // The status text becomes the quote of a link share, with the link as its URL.
                    statusBuilder.setQuote(pendingContent.text);
                    statusBuilder.setContentUrl(Uri.parse(pendingContent.link));
                    // The hashtag and the picture are optional, and each is added only when it is
                    // non-null.
                    if(pendingContent.hashtag != null) {
                        ShareHashtag.Builder tagBuilder = new ShareHashtag.Builder();

                        statusBuilder.setShareHashtag(tagBuilder.setHashtag(pendingContent.hashtag).build());
                    }
                    if(pendingContent.picture != null) {
                        Uri image = Uri.parse(pendingContent.picture);
                        statusBuilder.setImageUrl(image);
                    }

                    ShareLinkContent content =
                            statusBuilder
                            .build();
                    if(canShowShareDialog) shareDialog.show(content);
                    else if(currentProfile != null && hasPublishPermission()) {
                        ShareApi.share(content, shareCallback);
                        pendingContent = null;
                    } else {
                        pendingAction = PendingAction.POST_STATUS_UPDATE;
                    }
                }
                break;
        }


    }
    public void startShare(PendingAction action, ShareContent content) {
        pendingContent = content;
        pendingAction = action;
        processPendingAction();
    }
    /**
     * Returns false without a current token; otherwise returns whether the granted permissions
     * include publish_actions.
     */
    private static boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");

    }

    /**
     * One CallbackManager is shared by the login manager and the share dialog, so a single
     * onActivityResult forward serves both.
     */
    FacebookShareManager(Activity activity) {
        this.resumed = false;
        this.pendingAction = PendingAction.NONE;
        // Share outcomes are ignored: success, cancel and error all do nothing.
        this.shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) { }
            @Override
            public void onCancel() { }
            @Override
            public void onError(FacebookException error) { }
        };
        this.callbackManager = new CallbackManagerImpl();
        // This manager receives login results, and its onSuccess reruns the queued share.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        this.shareDialog = new ShareDialog(activity);
        this.shareDialog.registerCallback(callbackManager, this.shareCallback);
        this.canShowShareDialog = ShareDialog.canShow(ShareLinkContent.class);
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    @Override
    public void onCancel() {
        // A cancelled login drops any queued share.
        if(pendingAction != PendingAction.NONE) {
            pendingAction = PendingAction.NONE;
        }
    }

    @Override
    public void onError(FacebookException error) {
        // Only authorization errors clear the pending share, and other errors leave it in place.
        if(pendingAction != PendingAction.NONE && error instanceof FacebookAuthorizationException){
            pendingAction = PendingAction.NONE;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // After a successful login, the queued action is tried again, now possibly with a profile
        // and permission.
        processPendingAction();
    }


    public static enum PendingAction {
        NONE,
        SHARE_LINK,
        POST_STATUS_UPDATE;

    }
}

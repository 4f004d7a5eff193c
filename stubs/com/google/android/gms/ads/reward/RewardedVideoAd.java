/**
 * Stand-in for the Google Mobile Ads SDK: a rewarded video that never gets a video. Every load
 * answers "no fill" to the listener later, on the main thread; nothing is ever loaded or shown.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(() -> {
            if (listener != null) listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing: no video is ever loaded. */
    public void show() {}

    /** Nothing plays while no video is shown. */
    public void pause(Context context) {}

    public void resume(Context context) {}

    /**
     * Drops pending answers and the listener.
     */
    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}

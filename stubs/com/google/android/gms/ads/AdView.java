/**
 * Stand-in for the Google Mobile Ads SDK: a banner view that never gets an ad. Every load answers
 * "no fill" to the listener later, on the main thread, as the real SDK answers after its request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests an ad; the listener set at answer time hears that there is none.
     */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    /** Nothing plays while no ad is shown. */
    public void pause() {}

    public void resume() {}

    /**
     * Drops pending answers and the listener.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}

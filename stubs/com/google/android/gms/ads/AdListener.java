/** Stand-in for the Google Mobile Ads SDK: listener of an ad's load and close events. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {}

    public void onAdClosed() {}

    /**
     * @param errorCode one of the AdRequest.ERROR_CODE_* values
     */
    public void onAdFailedToLoad(int errorCode) {}
}

/** Stand-in for the Google Mobile Ads SDK: its entry point. No ad network is reached. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private MobileAds() {}

    /** There is no ad network to start. */
    public static void initialize(Context context) {}

    public static void setRequestConfiguration(RequestConfiguration configuration) {}

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}

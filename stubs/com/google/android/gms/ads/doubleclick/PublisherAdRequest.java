/** Stand-in for the Google Mobile Ads SDK: an interstitial ad request. */
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

/**
 * Test device ids are kept, but nothing here reads them, unlike the Mobile Ads SDK, where listed
 * devices get test ads.
 */
public final class PublisherAdRequest {
    private final List<String> testDevices;

    private PublisherAdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new ArrayList<>(testDevices));
        }
    }
}

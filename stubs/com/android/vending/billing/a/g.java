/** Stand-in for the Google Play in-app billing helper: a purchase. */
package com.android.vending.billing.a;

public final class g {
    private final String orderId;
    private final String sku;
    private final String developerPayload;

    public g(String orderId, String sku, String developerPayload) {
        this.orderId = orderId;
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    /**
     * Order id
     */
    public String a() {
        return orderId;
    }

    /**
     * SKU
     */
    public String b() {
        return sku;
    }

    /**
     * Developer payload given when the purchase was launched
     */
    public String c() {
        return developerPayload;
    }
}

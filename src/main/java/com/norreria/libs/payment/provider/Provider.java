/*
 * Contract each payment backend meets: setup comes first, isAvailable gates purchases, activity
 * results go to handleActivityResult, and dispose releases the backend.
 */
package com.norreria.libs.payment.provider;

import android.content.Intent;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

public interface Provider
{
    void setup(String key, String clientId, String merchantName);

    boolean isAvailable();

    boolean purchase(String sku, ISkuPurchaseListener listener, boolean consumable) throws BillingException;

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void dispose();
}

/*
 * Receives products found owned in inventory and products whose purchase was delivered.
 */
package com.norreria.libs.payment;

public interface PurchaseCallback
{
    void onPurchaseSucceeded(ProductInfo product);

    void onPurchaseRequested(ProductInfo product);
}

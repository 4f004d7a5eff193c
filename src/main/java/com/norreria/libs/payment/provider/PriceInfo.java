/*
 * Price and description that PurchaseManager.getPriceInfo reads from settings for PayPal.
 */
package com.norreria.libs.payment.provider;

public final class PriceInfo
{
    public float price;
    public String description;

    public PriceInfo(float price, String description)
    {
        this.price = price;
        this.description = description;
    }
}

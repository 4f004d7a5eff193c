/*
 * Record of a product's SKU and consumable flag, created by ProductRegistry.addProduct.
 */
package com.norreria.libs.payment;

public final class ProductInfo
{
    public String sku;
    public boolean consumable;

    ProductInfo(String sku, boolean consumable)
    {
        this.sku = sku;
        this.consumable = consumable;
    }
}

/*
 * Process-wide catalogue of products per payment provider, held in two maps that addProduct fills
 * together. productsByProvider maps provider to id to ProductInfo and is what inventory scans
 * iterate, while productsBySku maps the same id to provider to ProductInfo and is what getProduct
 * reads. Products must be registered before a purchase looks them up.
 */
package com.norreria.libs.payment;

import com.norreria.libs.payment.provider.ProviderType;

import java.util.HashMap;

public final class ProductRegistry
{
    private static ProductRegistry instance;

    private HashMap<ProviderType, HashMap<String, ProductInfo>> productsByProvider = new HashMap<>();
    private HashMap<String, HashMap<ProviderType, ProductInfo>> productsBySku = new HashMap<>();

    private ProductRegistry()
    {
    }

    public static synchronized ProductRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new ProductRegistry();
        }

        return instance;
    }

    public final HashMap<String, ProductInfo> getProducts(ProviderType provider)
    {
        if (!this.productsByProvider.containsKey(provider))
        {
            this.productsByProvider.put(provider, new HashMap<String, ProductInfo>());
        }

        return this.productsByProvider.get(provider);
    }

    public final void addProduct(ProviderType providerType, String id, String sku, boolean consumable)
    {
        final ProductInfo product = new ProductInfo(sku, consumable);

        HashMap<String, ProductInfo> prods = this.getProducts(providerType);
        // A duplicate id keeps its first ProductInfo in this map, while productsBySku below is
        // overwritten, so the two maps can then differ.
        if (!prods.containsKey(id))
        {
            prods.put(id, product);
        }

        if (!this.productsBySku.containsKey(id))
        {
            this.productsBySku.put(id, new HashMap<ProviderType, ProductInfo>());
        }

        this.productsBySku.get(id).put(providerType, product);
    }

    public final ProductInfo getProduct(ProviderType providerType, String sku)
    {
        // An unknown id throws; a known id with no entry for this provider returns null.
        if (!this.productsBySku.containsKey(sku))
        {
            throw new ProductNotFoundException();
        }

        return this.productsBySku.get(sku).get(providerType);
    }
}

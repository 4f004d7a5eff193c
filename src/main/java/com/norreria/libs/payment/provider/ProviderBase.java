/*
 * Shared provider state: the owning PurchaseManager, used to reach the activity and report
 * results, the debug flag, and a product field GooglePlayProvider reports.
 */
package com.norreria.libs.payment.provider;

import com.norreria.libs.payment.ProductInfo;
import com.norreria.libs.payment.PurchaseManager;

public abstract class ProviderBase implements Provider
{
    protected PurchaseManager manager;

    protected boolean debugMode;
    protected ProductInfo product;

    public ProviderBase(PurchaseManager manager, boolean useDebugMode)
    {
        this.manager = manager;
        this.debugMode = useDebugMode;
    }
}

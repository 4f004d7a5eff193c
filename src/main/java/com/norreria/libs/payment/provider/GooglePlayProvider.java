/*
 * Google Play backend that drives the billingHelper object and implements the listener interfaces
 * of d_2. setup builds the helper from the key and registers this object with it; isAvailable
 * stays true from then until dispose nulls the helper. purchase stores a random developer payload
 * and, when billingHelper.a() is true, starts a flow under request code 10001, which
 * handleActivityResult forwards to the helper. Of the listener methods, the one taking a g checks
 * the payload, consumes consumable products and calls reportPurchaseResult, and the one taking an
 * f notifies the app callback of owned registered products.
 */
package com.norreria.libs.payment.provider;

import android.content.Intent;

import com.android.vending.billing.a.d_2;
import com.android.vending.billing.a.e_2;
import com.android.vending.billing.a.f;
import com.android.vending.billing.a.g;
import com.badlogic.gdx.Gdx;
import com.norreria.libs.payment.ProductInfo;
import com.norreria.libs.payment.ProductRegistry;
import com.norreria.libs.payment.PurchaseManager;

import java.security.SecureRandom;
import java.util.Random;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

public final class GooglePlayProvider extends ProviderBase implements d_2.a_2, d_2.d_3, d_2.c_2, d_2.e_2
{
    public static final ProviderType providerType = ProviderType.GOOGLE;

    private d_2 billingHelper;
    /**
     * Payload of the latest purchase; a later purchase replaces it, so only the newest flow's
     * purchase can match.
     */
    private String developerPayload;

    @Override
    public final void setup(String key, String clientId, String merchantName)
    {
        // PurchaseManager.setupProvider passes its liveClientId as this key.
        this.billingHelper = new d_2(this.manager.getActivity(), key);
        this.billingHelper.a(this.debugMode);

        this.billingHelper.a((d_2.d_3) this);
    }

    @Override
    public final boolean isAvailable()
    {
        return (this.billingHelper != null);
    }

    @Override
    public final boolean purchase(String sku, ISkuPurchaseListener listener, boolean consumable) throws BillingException
    {
        // Looked up by registry id; an unknown id throws ProductNotFoundException before any
        // billing work starts.
        final ProductInfo product = ProductRegistry.getInstance().getProduct(providerType, sku);

        // When billingHelper.c() is true the listener gets BUSY and no new payload is made.
        if (this.billingHelper.c())
        {
            listener.finish(ISkuPurchaseListener.PurchaseStatus.BUSY, null);
            return false;
        }

        // random developer payload, checked again when the purchase finishes
        final Random r = new SecureRandom();
        final StringBuilder sb = new StringBuilder();
        // Length is r.nextInt(15), so 0 to 14 characters, each with code 32 plus 0 to 95; e.g. a
        // draw of 3 yields three characters between codes 32 and 127.
        for (int i = r.nextInt(15); i > 0; i--)
        {
            sb.append((char)(32 + r.nextInt(96)));
        }
        this.developerPayload = sb.toString();

        if (this.billingHelper.a())
        {
            // Request code 10001 must match the one handleActivityResult checks.
            this.billingHelper.a(this.manager.getActivity(), product.sku, 10001, this, this.developerPayload);
        }
        else if (this.debugMode)
        {
            // Debug mode without a ready helper skips billing and reports SUCCESS straight through
            // deliverResult.
            this.manager.deliverResult(product, ISkuPurchaseListener.PurchaseStatus.SUCCESS, null);
        }
        else
        {
            throw new BillingException("IAB Helper is not set up!");
        }

        listener.finish(ISkuPurchaseListener.PurchaseStatus.FAIL, null);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Short-circuits so the helper is called only when it exists and the code is 10001; other
        // codes are left unhandled.
        return this.isAvailable() &&
               requestCode == 10001 &&
               this.billingHelper.a(requestCode, resultCode, data);
    }

    @Override
    public final void dispose()
    {
        // Nulling the helper makes isAvailable false and makes the listener methods below return
        // early or report CANCELED.
        if (this.billingHelper != null)
        {
            this.billingHelper.b();
            this.billingHelper = null;
        }
    }

    public GooglePlayProvider(PurchaseManager manager, boolean useDebugMode)
    {
        super(manager, useDebugMode);
    }

    @Override
    public final void a(final e_2 result)
    {
        // Results arriving after dispose are ignored.
        if (this.billingHelper == null)
        {
            return;
        }

        ISkuPurchaseListener.PurchaseStatus status = ISkuPurchaseListener.PurchaseStatus.FAIL;

        if (result.c())
        {
            status = ISkuPurchaseListener.PurchaseStatus.SUCCESS;
        }

        // Reports with the product field inherited from ProviderBase.
        this.manager.deliverResult(this.product, status, null);
    }

    @Override
    public final void a(final e_2 result, final g purchase)
    {
        // CANCELED is what gets reported if the helper is already gone.
        ISkuPurchaseListener.PurchaseStatus status = ISkuPurchaseListener.PurchaseStatus.CANCELED;

        if (this.billingHelper != null)
        {
            if (!result.d())
            {
                // A payload differing from the one stored by the latest purchase call gives FAIL
                // and no consumption.
                if (purchase.c().equals(this.developerPayload))
                {
                    status = ISkuPurchaseListener.PurchaseStatus.SUCCESS;

                    // The registry is queried with the value of purchase.b() as the id.
                    final ProductInfo product = ProductRegistry.getInstance().getProduct(providerType, purchase.b());

                    // consume product if needed
                    if (product.consumable)
                    {
                        Gdx.app.log("IAP", "SKU consumed");
                        // This object is passed as the d_2.a_2 listener, whose method is the
                        // one-argument a above.
                        this.billingHelper.a(purchase, this);
                    }
                }
                else
                {
                    status = ISkuPurchaseListener.PurchaseStatus.FAIL;
                }
            }
            else
            {
                // purchase was unsuccessful
                if (result.a() == 7)
                {
                    status = ISkuPurchaseListener.PurchaseStatus.ALREADY_BOUGHT;
                }
                else if (result.a() == -1005)
                {
                    status = ISkuPurchaseListener.PurchaseStatus.CANCELED;
                }
                else
                {
                    status = ISkuPurchaseListener.PurchaseStatus.FAIL;
                }
            }
        }

        // result.b() becomes the message handed to the listener.
        this.manager.reportPurchaseResult(status, result.b(), purchase, false);
    }

    @Override
    public final void a(final e_2 result, final f inv)
    {
        if (this.billingHelper == null)
        {
            return;
        }

        // When result.d() is true the inventory is ignored, with a log line only in debug mode.
        if (result.d())
        {
            if (this.debugMode)
            {
                Gdx.app.log("IAP", "Failed to query inventory: " + result);
            }
        }
        else if (this.manager.getCallback() != null)
        {
            // Every registered Google product for which inv.b reports true triggers
            // onPurchaseSucceeded; consumable ones are also handed to the helper with an anonymous
            // listener that calls onPurchaseRequested.
            for (final ProductInfo product : ProductRegistry.getInstance().getProducts(providerType).values())
            {
                if (inv.b(product.sku))
                {
                    this.manager.getCallback().onPurchaseSucceeded(product);

                    if (product.consumable)
                    {
                        this.billingHelper.a(inv.a(product.sku), new d_2.a_2()
                        {
                            @Override
                            public final void a(final e_2 result)
                            {
                                GooglePlayProvider.this.manager.getCallback().onPurchaseRequested(product);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public final void b(final e_2 result)
    {
        // Only when result.c() is true and a manager exists is this object registered with the
        // helper as a d_2.e_2.
        if (!result.c())
        {
            if (this.debugMode)
            {
                Gdx.app.log("IAP", "Problem setting up in-app billing: " + result);
            }
        }
        else
        {
            if (this.manager == null)
            {
                return;
            }

            this.billingHelper.a((d_2.e_2) this);
        }
    }
}

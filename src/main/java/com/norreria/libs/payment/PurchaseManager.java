/*
 * Front end through which the app buys products: it picks a payment provider, sets it up, starts
 * purchases and relays each outcome to a per-purchase ISkuPurchaseListener and an app-wide
 * PurchaseCallback. The expected order is selectProvider, then setupProvider, then purchase, and
 * activity results must be forwarded through handleActivityResult so the provider can finish.
 * Providers call back into reportPurchaseResult or deliverResult, which use the listener saved by
 * the latest purchase call, and into getActivity and getPriceInfo for platform access.
 */
package com.norreria.libs.payment;

import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.a.g;
import com.badlogic.gdx.Gdx;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norreria.libs.BaseActivity;
import com.norreria.libs.ValueSaver;
import com.norreria.libs.payment.provider.BillingException;
import com.norreria.libs.payment.provider.GooglePlayProvider;
import com.norreria.libs.payment.provider.PayPalProvider;
import com.norreria.libs.payment.provider.PriceInfo;
import com.norreria.libs.payment.provider.Provider;
import com.norreria.libs.payment.provider.ProviderType;
import com.norreria.libs.payment.provider.UnknownProviderException;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

public final class PurchaseManager
{
    private final ValueSaver host;
    private BaseActivity activity;
    private boolean debugMode = false;
    private boolean fallbackEnabled = true;
    /**
     * Cleared when provider selection fails or the provider reports unavailable; isReady also
     * rechecks the provider each time.
     */
    private boolean available = true;

    private PurchaseCallback callback;
    private ProviderType primaryProvider = ProviderType.GOOGLE;
    private ProviderType fallbackProvider = null;

    private Provider provider;
    /**
     * Listener of the most recent purchase; a newer purchase replaces it, so results go to whoever
     * purchased last.
     */
    private ISkuPurchaseListener listener;

    public PurchaseManager(BaseActivity activity, boolean fallback, ValueSaver host, boolean debugMode)
    {
        this.activity = activity;
        this.host = host;
        fallbackEnabled = fallback;
        this.debugMode = false;
    }

    public final void selectProvider()
    {
        try
        {
            // Example: primary GOOGLE, fallback disabled, fallbackProvider null: primary becomes
            // null, the check below throws, and available ends false.
            if (primaryProvider.equals(GooglePlayProvider.providerType) && !fallbackEnabled)
            {
                primaryProvider = fallbackProvider;
                fallbackProvider = null;
            }

            if(primaryProvider == null && fallbackProvider == null)
            {
                throw new UnknownProviderException("There's no payment provider with the name " + primaryProvider);
            }

            try
            {
                // If the primary type cannot be built, the fallback type is tried once before
                // giving up.
                this.provider = this.createProvider(this.primaryProvider);
            }
            catch(UnknownProviderException ex)
            {
                if(null != this.fallbackProvider)
                {
                    this.provider = this.createProvider(this.fallbackProvider);
                }
                else
                {
                    throw new UnknownProviderException("There's no payment provider with the name " + primaryProvider);
                }
            }

            this.available = provider.isAvailable();
        }
        catch(NullPointerException | UnknownProviderException ex)
        {
            Gdx.app.debug("ERROR", ex.getMessage());
            this.available = false;
            return;
        }
    }

    public final void setCallback(PurchaseCallback cb)
    {
	    this.callback = cb;
    }

    public final PurchaseCallback getCallback()
    {
	    return this.callback;
    }

    public final void setupProvider(String liveClientId, String sandboxClientId, String merchantName)
    {
        // Does nothing until selectProvider has created a provider; only the first argument is
        // passed on to it.
        if (this.provider != null)
        {
            this.provider.setup(liveClientId, null, null);
            this.available = provider.isAvailable();
        }
    }

    /**
     * GOOGLE and PAYPAL map to new providers sharing this manager and debug flag; null or any
     * other type throws.
     */
    private Provider createProvider(ProviderType type) throws UnknownProviderException
    {
        if(type != null)
        {
            if(type.equals(GooglePlayProvider.providerType))
            {
                return new GooglePlayProvider(this, this.debugMode);
            }
            else if(type.equals(PayPalProvider.providerType))
            {
                return new PayPalProvider(this, this.debugMode);
            }
        }

        throw new UnknownProviderException("There's no payment provider with the name " + primaryProvider);
    }

    public final BaseActivity getActivity()
    {
        return activity;
    }

    public final boolean isReady()
    {
        // All three must hold: selection succeeded, a provider exists, and it reports available
        // now, e.g. GooglePlayProvider only after setup created its helper.
        return this.available && this.provider != null && this.provider.isAvailable();
    }

    public final boolean purchase(String sku, ISkuPurchaseListener listener, boolean consume)
    {
        // When not ready the listener gets NO_SERVICE at once and is not stored.
        if (!this.isReady())
        {
            listener.finish(ISkuPurchaseListener.PurchaseStatus.NO_SERVICE, null);
            return false;
        }

        // Saved so the provider's later result reaches this listener.
        this.listener = listener;
        try
        {
            this.provider.purchase(sku, this.listener, false);
        }
        catch (BillingException e)
        {
            e.printStackTrace();
        }

        return true;
    }

    public final void dispose()
    {
        if(this.isReady())
        {
            this.provider.dispose();
	        this.provider = null;
        }
    }

    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // False when there is no provider; otherwise the provider decides whether the result was
        // its own.
        return (this.provider != null && this.provider.handleActivityResult(requestCode, resultCode, data));
    }

    public final void reportPurchaseResult(ISkuPurchaseListener.PurchaseStatus status, String message, g purchase, boolean consume)
    {
        // With no pending listener the result is dropped, analytics included.
        if (listener != null)
        {
            // Only a SUCCESS with purchase data is logged to Firebase Analytics as a purchase
            // event of quantity 1; the listener is told in every case.
            if(status.equals(ISkuPurchaseListener.PurchaseStatus.SUCCESS) && null != purchase)
            {
                FirebaseAnalytics mFirebaseAnalytics = activity.getFirebaseAnalytics();
                {
                    if(null != mFirebaseAnalytics)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, purchase.b());
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, purchase.a());
                        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
                        mFirebaseAnalytics.logEvent("purchase", bundle);
                    }
                }
            }

            listener.finish(status, message);
        }/* END OF if (listener != null) */
    }

    public final void deliverResult(ProductInfo product, ISkuPurchaseListener.PurchaseStatus status, String message)
    {
        // On SUCCESS the app callback gets onPurchaseRequested for the product; the listener then
        // gets the status with no message.
        if(callback != null && status.equals(ISkuPurchaseListener.PurchaseStatus.SUCCESS))
        {
            callback.onPurchaseRequested(product);
        }

        if (listener != null)
        {
            listener.finish(status, null);
        }
    }

    public final PriceInfo getPriceInfo(ProductInfo product)
    {
	    // Price and description are both read from activity settings under the product's SKU as
	    // key.
	    float newPrice = activity.getFloatSetting(product.sku);
	    String desc = activity.getStringSetting(product.sku);
        PriceInfo price = new PriceInfo(newPrice, desc);
        return price;
    }
    
    /**
     * Also clears the fallback, so a primary that fails to build is not retried with another type.
     */
    public final void setPrimaryProvider(ProviderType name)
    {
	    this.primaryProvider = name;
	    this.fallbackProvider = null;
    }
}

/*
 * PayPal backend that charges through the PayPal SDK's PaymentActivity: price and description come
 * from PurchaseManager.getPriceInfo and are paid as a sale in EUR. setup stores the client ids and
 * merchant name in static fields and starts PayPalService; purchase remembers the product in
 * pendingProduct and opens the payment screen under request code 19999; handleActivityResult turns
 * that screen's result into a status for PurchaseManager.deliverResult and clears pendingProduct.
 * Configuration, ids and environment are static, so every instance shares them.
 */
package com.norreria.libs.payment.provider;

import android.app.Activity;
import android.content.Intent;

import com.norreria.libs.payment.ProductInfo;
import com.norreria.libs.payment.ProductRegistry;
import com.norreria.libs.payment.PurchaseManager;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

public final class PayPalProvider extends ProviderBase
{
    private static String liveClientId;
    private static String sandboxClientId;
    private static String merchantName;
    private static PayPalConfiguration configuration;

    public static final ProviderType providerType = ProviderType.PAYPAL;

    /**
     * Starts as production; constructing any instance in debug mode switches it to sandbox for all
     * instances from then on.
     */
    private static String environment = PayPalConfiguration.ENVIRONMENT_PRODUCTION;

    private ProductInfo pendingProduct;

    public PayPalProvider(PurchaseManager manager, boolean useDebugMode)
    {
        super(manager, useDebugMode);

        if (useDebugMode)
        {
            environment = PayPalConfiguration.ENVIRONMENT_SANDBOX;
        }
    }

    @Override
    public final boolean isAvailable()
    {
        return true;
    }

    @Override
    public final void setup(String liveClientId, String sandboxClientId, String merchantName)
    {
        PayPalProvider.liveClientId = liveClientId;
        PayPalProvider.sandboxClientId = sandboxClientId;
        PayPalProvider.merchantName = merchantName;

        Intent intent = buildIntent(PayPalService.class);
        this.manager.getActivity().startService(intent);
    }

    /**
     * Builds a fresh configuration on each call, picking the live or sandbox client id by
     * debugMode, and attaches it to an intent for class c; setup must run first for those ids to
     * be set.
     */
    private Intent buildIntent(Class c)
    {
        configuration = new PayPalConfiguration();

        if (!this.debugMode)
        {
            configuration.b(liveClientId);
        }
        else
        {
            configuration.b(sandboxClientId);
        }

        configuration.a(environment);
        configuration.a(true);

        Intent intent = new Intent(this.manager.getActivity(), c);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, configuration);

        return intent;
    }

    @Override
    public final boolean purchase(String productId, ISkuPurchaseListener listener, boolean consumable)
    {
        // An unknown id throws ProductNotFoundException; the product is kept until the payment
        // result returns.
        final ProductInfo product = this.pendingProduct = ProductRegistry.getInstance().getProduct(ProviderType.PAYPAL, productId);

        final PriceInfo price = this.manager.getPriceInfo(product);

        // The float price is converted with new BigDecimal and the currency is fixed to EUR.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(price.price), "EUR", price.description, PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = this.buildIntent(PaymentActivity.class);

        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        // 19999 must match the code checked in handleActivityResult.
        this.manager.getActivity().startActivityForResult(intent, 19999);

        return true;
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 19999)
        {
            // FAIL is the default, so RESULT_OK without a confirmation extra, or any other result
            // code, reports FAIL.
            ISkuPurchaseListener.PurchaseStatus status = ISkuPurchaseListener.PurchaseStatus.FAIL;

            if (resultCode == Activity.RESULT_OK)
            {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null)
                {
                    status = ISkuPurchaseListener.PurchaseStatus.SUCCESS;
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                status = ISkuPurchaseListener.PurchaseStatus.CANCELED;
            }

            // Once cleared, a repeated result for 19999 would report a null product.
            this.manager.deliverResult(this.pendingProduct, status, null);
            this.pendingProduct = null;
        }

        // Returns false even for its own request code, so PurchaseManager.handleActivityResult
        // reports the result as unhandled.
        return false;
    }

    @Override
    public final void dispose()
    {
        this.manager.getActivity().stopService(new Intent(this.manager.getActivity(), PayPalService.class));
    }
}

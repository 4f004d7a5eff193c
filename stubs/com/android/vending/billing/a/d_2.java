/**
 * Stand-in for the Google Play in-app billing helper, on a device without a store to buy from.
 * Setup succeeds, the inventory is empty, every purchase answers unpaid (response -1005, user
 * cancelled, no purchase) and consumes succeed. Every answer is posted to the main thread, as the
 * store service answers later; while a purchase waits for its answer, c() is true.
 */
package com.android.vending.billing.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class d_2 {
    private static final int RESPONSE_USER_CANCELLED = -1005;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean setupDone;
    private boolean purchasing;
    private int purchaseRequestCode;
    private c_2 purchaseListener;

    /**
     * @param context the app
     * @param publicKey the app's billing public key, which checks the signatures of purchases
     */
    public d_2(Context context, String publicKey) {}

    /**
     * Turns debug logging on or off.
     */
    public void a(boolean debug) {
        this.debug = debug;
    }

    /**
     * Starts the setup; the listener hears that it succeeded.
     */
    public void a(d_3 listener) {
        handler.post(() -> {
            setupDone = true;
            log("Setup successful.");
            listener.b(new com.android.vending.billing.a.e_2(0, "Setup successful."));
        });
    }

    /**
     * Is the setup done?
     */
    public boolean a() {
        return setupDone;
    }

    /**
     * Is a purchase waiting for its answer?
     */
    public boolean c() {
        return purchasing;
    }

    /**
     * Launches a purchase; the listener hears that the user cancelled it.
     */
    public void a(Activity activity, String sku, int requestCode, c_2 listener, String developerPayload) {
        log("Purchase of " + sku);
        purchasing = true;
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        handler.post(this::cancelPurchase);
    }

    /**
     * Handles the purchase screen's result.
     *
     * @return true when the result belongs to the waiting purchase
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        cancelPurchase();
        return true;
    }

    private void cancelPurchase() {
        c_2 listener = purchaseListener;
        purchaseListener = null;
        purchasing = false;
        if (listener == null) return;
        log("User cancelled.");
        listener.a(new com.android.vending.billing.a.e_2(RESPONSE_USER_CANCELLED, "User cancelled."), null);
    }

    /**
     * Consumes a purchase; the listener hears that it succeeded.
     */
    public void a(g purchase, a_2 listener) {
        handler.post(() -> {
            log("Consumed " + purchase.b());
            listener.a(new com.android.vending.billing.a.e_2(0, "Successful consume of sku " + purchase.b()));
        });
    }

    /**
     * Queries the owned purchases; the listener gets an empty inventory.
     */
    public void a(e_2 listener) {
        handler.post(() -> listener.a(new com.android.vending.billing.a.e_2(0, "Inventory refresh successful."), new f()));
    }

    /**
     * Ends the helper: answers not yet given are dropped.
     */
    public void b() {
        handler.removeCallbacksAndMessages(null);
        setupDone = false;
        purchasing = false;
        purchaseListener = null;
    }

    private void log(String message) {
        if (debug) Log.d("IabHelper", message);
    }

    /** Listener of a finished consume. */
    public interface a_2 {
        void a(com.android.vending.billing.a.e_2 result);
    }

    /** Listener of a finished purchase. */
    public interface c_2 {
        void a(com.android.vending.billing.a.e_2 result, g purchase);
    }

    /** Listener of the finished setup. */
    public interface d_3 {
        void b(com.android.vending.billing.a.e_2 result);
    }

    /** Listener of the inventory query. */
    public interface e_2 {
        void a(com.android.vending.billing.a.e_2 result, f inventory);
    }
}

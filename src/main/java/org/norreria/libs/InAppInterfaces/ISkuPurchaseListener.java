package org.norreria.libs.InAppInterfaces;

/**
 * Receives the outcome of an in-app purchase.
 */
public interface ISkuPurchaseListener {
    enum PurchaseStatus {
        SUCCESS,
        FAIL,
        CANCELED,
        BUSY,
        NO_SERVICE,
        ALREADY_BOUGHT
    }

    void finish(PurchaseStatus status, String reason);
}

/*
 * Checked error GooglePlayProvider.purchase throws when its helper is not ready.
 */
package com.norreria.libs.payment.provider;

public final class BillingException extends Exception
{
    public BillingException(String message)
    {
        super(message);
    }
}

/*
 * Checked error PurchaseManager raises when a provider type cannot be built.
 */
package com.norreria.libs.payment.provider;

public final class UnknownProviderException extends Exception
{
    public UnknownProviderException(String message)
    {
        super(message);
    }
}

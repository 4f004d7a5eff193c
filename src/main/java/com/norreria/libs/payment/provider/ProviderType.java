/*
 * Backends known by name; createProvider builds only GOOGLE and PAYPAL.
 */
package com.norreria.libs.payment.provider;

public enum ProviderType
{
    GOOGLE,
    PAYPAL,
    SAMSUNG,
    SLIDE_ME
}

/*
 * Unchecked error ProductRegistry.getProduct throws for an unregistered id.
 */
package com.norreria.libs.payment;

public final class ProductNotFoundException extends IllegalArgumentException
{
}

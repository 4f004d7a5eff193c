/*
 * Callback taking a shop item id and returning a boolean.
 */
package org.norreria.core.interfaces;

public interface IShopButtonClickListener {
    boolean clicked ( int itemId );
}

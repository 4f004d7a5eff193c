/*
 * Single callback handed a gold balance value as an int.
 */
package org.norreria.core.interfaces;

public interface IBalanceListener {
    void balanceChange ( int balanceGold );
}

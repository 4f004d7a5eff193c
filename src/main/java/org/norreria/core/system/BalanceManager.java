/*
 * Keeps the coin balance in memory, loaded from DatabaseGame under COINS_KEY when the singleton is
 * first created, and tells a single listener after each change. buy and purchaseCoins write the
 * new balance at once, while addCoins only changes memory until save is called.
 */
package org.norreria.core.system;

import org.norreria.core.interfaces.IBalanceListener;

public class BalanceManager {
    private static BalanceManager _instance;

    public static synchronized BalanceManager getInstance() {
        if (_instance == null) {
            _instance = new BalanceManager();
        }
        return _instance;
    }

    private IBalanceListener listener;

    private int coins =  DatabaseGame.getInstance().findValue(DatabaseKeys.COINS_KEY, 0);

    private BalanceManager() {
    }

    public void addListener(IBalanceListener listener) {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener;
    }

    public boolean hasEnough(int amount) {
        return coins >= amount;
    }

    public int getCoins() {
        return coins;
    }

    public boolean buy(int price) {
        // A price equal to the balance succeeds and leaves 0 coins.
        if (!hasEnough(price)) return false;

        coins -= price;

        if (coins < 0) {
            throw new IllegalAccessError("Coins cannot be negative");
        }

        DatabaseGame.getInstance().updateOrInsert(DatabaseKeys.COINS_KEY, coins);

        notifyListeners();

        return true;
    }

    public boolean purchaseCoins(int amount) {

        coins += amount;

        save();
        notifyListeners();

        return true;
    }

    public void addCoins(int amount) {
        coins += amount;
        notifyListeners();
    }

    public void save() {
        DatabaseGame.getInstance().updateOrInsert(DatabaseKeys.COINS_KEY, coins);
    }

    private void notifyListeners() {
        if (listener != null) {
            listener.balanceChange(coins);
        }
    }

    public void dispose() {
        listener = null;
    }
}

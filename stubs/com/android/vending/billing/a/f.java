/** Stand-in for the Google Play in-app billing helper: the purchases the user owns, by SKU. */
package com.android.vending.billing.a;

import java.util.HashMap;
import java.util.Map;

public class f {
    /**
     * Owned purchases by SKU; empty unless filled by a subclass.
     */
    protected final Map<String, g> purchases = new HashMap<>();

    public f() {}

    /**
     * Is the SKU owned?
     */
    public boolean b(String sku) {
        return purchases.containsKey(sku);
    }

    /**
     * Purchase of the SKU, or null
     */
    public g a(String sku) {
        return purchases.get(sku);
    }
}

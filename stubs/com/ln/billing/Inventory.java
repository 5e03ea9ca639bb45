/* Stands in for the billing service's inventory: the billing service is not rebuilt here. */
package com.ln.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Inventory(Purchase... owned) {
        for (Purchase purchase : owned)
            purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}

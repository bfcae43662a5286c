package com.galneria.helpmeringreminder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The items the store says are owned. */
class Inventory
{
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory(List<String> ownedSkus)
    {
        for (String sku : ownedSkus)
            purchases.put(sku, new Purchase(sku));
    }

    /** @return the purchase of the item, or null when it is not owned */
    Purchase getPurchase(String sku)
    {
        return purchases.get(sku);
    }
}

// Stand-in for the Google Play billing client's Inventory (see IabHelper): the owned purchases
// at the time of the query, and no product details.
package com.zalbezo.gp.utils;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<String> getAllOwnedSkus() {
        List<String> skus = new ArrayList<String>();
        for (Purchase purchase : purchases) {
            skus.add(purchase.getSku());
        }
        return skus;
    }

    public Purchase getPurchase(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}

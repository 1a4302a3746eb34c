/*
 * Two maps keyed by SKU, filled in by IabHelper.queryInventory through package access;
 * getSkuDetails returns null for a SKU that was not asked for.
 */
package com.cyvetix.publishertoimage.iab;

import java.util.HashMap;
import java.util.Map;

/** What an inventory query found: the purchases owned and the products asked for. */
public class Inventory {

    final Map<String, Purchase> purchases = new HashMap<>();
    final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}

/*
 * Immutable holder of one SKU; IabHelper creates one for each SKU the caller asks about.
 */
package com.cyvetix.publishertoimage.iab;

/** A product that the store sells. */
public class SkuDetails {

    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

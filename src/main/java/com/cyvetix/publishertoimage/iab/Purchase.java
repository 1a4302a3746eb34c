/*
 * Immutable holder of one SKU; IabHelper creates one for each owned or bought product.
 */
package com.cyvetix.publishertoimage.iab;

/** A product that the user owns. */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

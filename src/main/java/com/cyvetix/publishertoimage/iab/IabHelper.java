/*
 * Runs billing against the PlayStore class with synchronous callbacks: each method calls its
 * listener before it returns, on the caller's thread. startSetup always reports success and sets
 * setupDone. launchPurchase passes PlayStore.buy's code straight through. queryInventory turns
 * PlayStore.owned into purchases and, when asked, turns the given SKUs into SkuDetails.
 */
package com.cyvetix.publishertoimage.iab;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import playstore.PlayStore;

/**
 * In-app billing: sets up the store connection, buys a product and lists what is owned. The
 * store behind it is PlayStore.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onFinished(BillingResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    /**
     * Public and mutable, so callers can read or reset it; startSetup is the only method here that
     * sets it.
     */
    public boolean setupDone;

    public IabHelper(Context context) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onFinished(new BillingResult(0));
    }

    public void launchPurchase(Activity activity, String sku, int requestCode,
                               OnIabPurchaseFinishedListener listener, String extraData) {
        int response = PlayStore.buy(sku);
        // On any non-zero code, including 7 for an item already owned, the listener gets a null
        // Purchase.
        listener.onIabPurchaseFinished(new BillingResult(response), response == 0 ? new Purchase(sku) : null);
    }

    public void queryInventory(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : PlayStore.owned()) {
            inventory.purchases.put(sku, new Purchase(sku));
        }
        if (querySkuDetails) {
            // skus is read only when querySkuDetails is true, and in that case it must not be
            // null.
            for (String sku : skus) {
                inventory.skuDetails.put(sku, new SkuDetails(sku));
            }
        }
        listener.onQueryInventoryFinished(new BillingResult(0), inventory);
    }
}

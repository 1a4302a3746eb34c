/*
 * Receives the billing inventory result for MainActivity and turns it into stored purchase flags.
 * It first hands the inventory to MainActivity.InventoryTask, which fills the product details that
 * launchPurchase needs. On success it sets the lifetime and business-extension flags in
 * DataManager from the owned SKUs. On failure it clears openPurchasesPending and posts
 * QueryFailedRunnable. PurchasesActivity is opened only after the flags are written, and its
 * buttons read those same flags.
 */
package com.cyvetix.publishertoimage.activities;

import android.content.Intent;
import android.os.Handler;

import com.cyvetix.publishertoimage.iab.BillingResult;
import com.cyvetix.publishertoimage.iab.IabHelper;
import com.cyvetix.publishertoimage.iab.Inventory;

/**
 * Handles an inventory query by rewriting the stored purchase flags and, if one is waiting,
 * opening the purchases screen.
 */
class InventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener {

    /**
     * Also read by QueryFailedRunnable, which uses it as the Context for its toast.
     */
    final MainActivity activity;

    InventoryFinishedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

        // The inventory task runs whenever an inventory came back, even if the query reports
        // failure.
        if (inventory != null) {
            // InventoryTask is an inner class of MainActivity, so it is created through this
            // activity instance. It sets lifetimeProduct and extensionProduct off the UI thread.
            activity.new InventoryTask().execute(inventory);
        }

        // A failed result skips both flag writes, so the stored flags keep the values from the
        // last successful query.
        if (result.isFailure()) {
            // The pending flag is cleared on failure, so a later successful query will not open
            // the purchases screen by itself.
            activity.openPurchasesPending = false;
            // Posted to the main looper so the failure runnable runs on the UI thread.
            new Handler(activity.getMainLooper()).post(new QueryFailedRunnable(this));

        }
        else {
            // Any one of these SKU variants counts as the lifetime purchase. A new variant must be
            // added here, or owners of it read as not purchased.
            if (inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_a") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_b") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_t") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_1") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_2") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_3") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_4") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_5") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_6") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_7") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_8") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_9") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_10") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_11") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_12") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_13") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_14") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.lifetime_15")) {
                // MainActivity.startConversion reads this flag to choose between converting and
                // showing the purchase dialog.
                activity.dataManager.setLifetimePurchased(true);
            } else {
                // Both flags are rewritten on every successful query, so they reflect this
                // inventory and not an older one.
                activity.dataManager.setLifetimePurchased(false);
            }
            // Any one of these SKU variants counts as the business extension.
            if (inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_a") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_b") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_t") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_1") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_2") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_3") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_4") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_5") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_6") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_7") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_8") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_9") ||
                    inventory.hasPurchase("com.cyvetix.publishertoimage.businessextension_10")) {
                // PurchasesActivity.updateUi reads this flag to label the extension button as
                // owned.
                activity.dataManager.setBusinessExtensionPurchased(true);
            } else {
                activity.dataManager.setBusinessExtensionPurchased(false);
            }

            if (activity.openPurchasesPending) {
                // The flag is cleared before the activity starts, so one request opens the screen
                // only once.
                activity.openPurchasesPending = false;
                // The activity starts after both flags are written, so the updateUi call in
                // PurchasesActivity.onCreate already shows this inventory's ownership.
                activity.startActivity(new Intent(activity, PurchasesActivity.class));
            }
        }
    }
}

/*
 * Runs when PurchasesActivity's billing setup finishes. On success it asks the activity's
 * iabHelper for the inventory of the activity's skuList and passes the activity's
 * inventoryListener to receive the result; on failure it does nothing.
 */
package com.cyvetix.publishertoimage.activities;

import com.cyvetix.publishertoimage.iab.BillingResult;
import com.cyvetix.publishertoimage.iab.IabHelper;
import com.crashlytics.android.Crashlytics;

class InventoryQueryListener implements IabHelper.OnIabSetupFinishedListener {
    final PurchasesActivity activity;

    InventoryQueryListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(BillingResult result) {
        if (result.isSuccess()) {
            try {
                // Any exception from the query is logged to Crashlytics and swallowed, so no
                // inventory callback follows.
                this.activity.iabHelper.queryInventory(true, this.activity.skuList, this.activity.inventoryListener);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }
}

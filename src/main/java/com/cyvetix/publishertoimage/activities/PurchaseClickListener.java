/*
 * Click handler that starts a one-time product purchase from PurchasesActivity. When the billing
 * helper exists and its setup is done, it launches purchaseProduct's id with purchaseListener as
 * the callback. Otherwise it restarts setup if a helper exists and shows a service-unavailable
 * message. Nothing is bought on that tap, so the user must tap again once setup is done.
 */
package com.cyvetix.publishertoimage.activities;

import android.view.View;
import android.widget.Toast;

import com.cyvetix.publishertoimage.R;

class PurchaseClickListener implements View.OnClickListener {
    final PurchasesActivity activity;

    PurchaseClickListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.activity.iabHelper != null && this.activity.iabHelper.setupDone) {
                // purchaseListener receives the outcome of this purchase flow.
                this.activity.iabHelper.launchPurchase(this.activity, this.activity.purchaseProduct.getSku(), 202, this.activity.purchaseListener, null);
            } else {
                if (this.activity.iabHelper != null) {
                    this.activity.iabHelper.startSetup(this.activity.setupFinishedListener);
                }
                Toast.makeText(this.activity, this.activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception from launching, including one from a null purchaseProduct, ends in the
            // same unavailable message.
            Toast.makeText(this.activity, this.activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
        }
    }
}

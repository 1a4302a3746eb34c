/*
 * Handles the end of a lifetime purchase started from PurchasesActivity. It reports the outcome to
 * AnalyticsTracker and, once the lifetime product counts as owned, stores that in the activity's
 * localSettings and refreshes the UI. The tracking calls differ from the business-extension ones
 * only in the "lifetime" product label. A failure with response 7 unlocks without tracking. Every
 * other failure, and any success with an unrecognised id, is tracked with "0". A recognised id is
 * tracked with "1".
 */
package com.cyvetix.publishertoimage.activities;

import android.widget.Toast;

import com.cyvetix.publishertoimage.iab.BillingResult;
import com.cyvetix.publishertoimage.iab.IabHelper;
import com.cyvetix.publishertoimage.iab.Purchase;
import com.cyvetix.publishertoimage.model.AppUtils;
import com.cyvetix.publishertoimage.model.FileStore;

import app.common.analytics.tracking.AnalyticsTracker;

class LifetimePurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    /**
     * The activity supplies the context, the localSettings read by every tracking call, and
     * updateUi.
     */
    final PurchasesActivity activity;

    LifetimePurchaseFinishedListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(BillingResult billingResult, Purchase purchase) {
        // A new tracker is created for each callback, using the activity as its context.
        AnalyticsTracker analyticsTracker = new AnalyticsTracker(this.activity);
        // The FileStore file count becomes the offer-count field of every tracking call; five
        // stored files are sent as "5".
        String offerCount = String.valueOf(FileStore.getInstance(this.activity).getFiles().size());
        // purchase is read only after the failure test, so on a failed result it is never
        // dereferenced.
        if (billingResult.isFailure()) {
            // 7: item already owned
            if (billingResult.getResponse() == 7) {
                Toast.makeText(this.activity, AppUtils.getPurchasedMessage(
                        "com.cyvetix.publishertoimage.lifetime", this.activity), Toast.LENGTH_LONG)
                        .show();
                // Marks lifetime as owned even though the billing call failed, so an existing
                // owner gets access back. updateUi then refreshes the screen from the new flag.
                this.activity.localSettings.setLifetimePurchased(true);
                this.activity.updateUi();
            } else if (billingResult.getResponse() == -1005) {
                // Tracked with result "0"; nothing is unlocked and no toast is shown.
                analyticsTracker.trackPurchase("PublishertoImage", this.activity.localSettings.getUserId(),
                        this.activity.localSettings.getInstallDate(), this.activity.localSettings.getCountry(), "lifetime",
                        this.activity.localSettings.getOfferVariant(), "optionsMenuOffer", offerCount, "0",
                        this.activity.localSettings.getLanguage(), this.activity.localSettings.getConversionCount(), this.activity.localSettings.getAppOpenCount());
            } else {
                // Every failure response other than 7 and -1005 is also tracked as "0" without
                // unlocking anything.
                analyticsTracker.trackPurchase("PublishertoImage", this.activity.localSettings.getUserId(),
                        this.activity.localSettings.getInstallDate(), this.activity.localSettings.getCountry(), "lifetime",
                        this.activity.localSettings.getOfferVariant(), "optionsMenuOffer", offerCount, "0",
                        this.activity.localSettings.getLanguage(), this.activity.localSettings.getConversionCount(), this.activity.localSettings.getAppOpenCount());
            }
        } else if (purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_t")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_a")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_b")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_1")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_2")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_3")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_4")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_5")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_6")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_7")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_8")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_9")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_10")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_11")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_12")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_13")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_14")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.lifetime_15")) {
            // Reached for the base lifetime id or any suffixed id (_t, _a, _b, _1 to _15). The
            // success is tracked with result "1", then the user is told and the flag is stored.
            analyticsTracker.trackPurchase("PublishertoImage", this.activity.localSettings.getUserId(),
                    this.activity.localSettings.getInstallDate(), this.activity.localSettings.getCountry(), "lifetime",
                    this.activity.localSettings.getOfferVariant(), "optionsMenuOffer", offerCount, "1",
                    this.activity.localSettings.getLanguage(), this.activity.localSettings.getConversionCount(), this.activity.localSettings.getAppOpenCount());
            // The message is always looked up with the base lifetime id, whichever suffixed id was
            // bought.
            Toast.makeText(this.activity, AppUtils.getPurchasedMessage(
                    "com.cyvetix.publishertoimage.lifetime", this.activity), Toast.LENGTH_LONG)
                    .show();
            // The flag is stored before updateUi, so the refresh reflects the purchase.
            this.activity.localSettings.setLifetimePurchased(true);
            this.activity.updateUi();
        } else {
            // A successful purchase whose product id is not in the list is tracked as "0" and
            // grants nothing.
            analyticsTracker.trackPurchase("PublishertoImage", this.activity.localSettings.getUserId(),
                    this.activity.localSettings.getInstallDate(), this.activity.localSettings.getCountry(), "lifetime",
                    this.activity.localSettings.getOfferVariant(), "optionsMenuOffer", offerCount, "0",
                    this.activity.localSettings.getLanguage(), this.activity.localSettings.getConversionCount(), this.activity.localSettings.getAppOpenCount());
        }
    }
}

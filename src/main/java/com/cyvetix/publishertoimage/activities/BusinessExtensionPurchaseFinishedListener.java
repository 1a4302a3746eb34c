/*
 * Handles the end of a business-extension purchase started from PurchasesActivity. It reports the
 * outcome to AnalyticsTracker and, once the extension counts as owned, stores that in the
 * activity's localSettings and refreshes its UI. Every tracking call reads its fields from the
 * activity's localSettings, so those settings must be readable whenever a purchase finishes. A
 * failure with response 7 unlocks the extension but is not tracked. Every other failure, and any
 * success with an unrecognised product id, is tracked with result "0". A recognised product id is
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

class BusinessExtensionPurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    /**
     * The activity whose context, localSettings and updateUi every branch uses; the listener holds
     * it for its whole life.
     */
    final PurchasesActivity activity;

    BusinessExtensionPurchaseFinishedListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(BillingResult billingResult, Purchase purchase) {
        // A new tracker is built for each callback, with the activity as its context.
        AnalyticsTracker analyticsTracker = new AnalyticsTracker(this.activity);
        // The number of files in FileStore goes into the offer-count field of every tracking call
        // below; for example, three stored files are sent as "3".
        String offerCount = String.valueOf(FileStore.getInstance(this.activity).getFiles().size());
        // Failure is tested first, and purchase is read only in the non-failure branches, so a
        // failed result never dereferences purchase.
        if (billingResult.isFailure()) {
            // 7: item already owned
            if (billingResult.getResponse() == 7) {
                Toast.makeText(this.activity, AppUtils.getPurchasedMessage(
                        "com.cyvetix.publishertoimage.businessextension", this.activity), Toast.LENGTH_LONG)
                        .show();
                // The flag is set although the billing call failed, so a user who already owns the
                // extension still gets it unlocked. updateUi runs after the flag so the screen
                // shows the new state.
                this.activity.localSettings.setBusinessExtensionPurchased(true);
                this.activity.updateUi();
            } else if (billingResult.getResponse() == -1005) {
                // Tracked with result "0"; nothing is unlocked and no message is shown.
                analyticsTracker.trackPurchase("PublishertoImage", this.activity.localSettings.getUserId(),
                        this.activity.localSettings.getInstallDate(), this.activity.localSettings.getCountry(), "extension",
                        this.activity.localSettings.getOfferVariant(), "optionsMenuOffer", offerCount, "0",
                        this.activity.localSettings.getLanguage(), this.activity.localSettings.getConversionCount(), this.activity.localSettings.getAppOpenCount());
            } else {
                // Every failure response other than 7 and -1005 ends here, again tracked with "0"
                // and with nothing unlocked.
                analyticsTracker.trackPurchase("PublishertoImage", this.activity.localSettings.getUserId(),
                        this.activity.localSettings.getInstallDate(), this.activity.localSettings.getCountry(), "extension",
                        this.activity.localSettings.getOfferVariant(), "optionsMenuOffer", offerCount, "0",
                        this.activity.localSettings.getLanguage(), this.activity.localSettings.getConversionCount(), this.activity.localSettings.getAppOpenCount());
            }
        } else if (purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_t")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_a")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_b")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_1")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_2")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_3")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_4")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_5")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_6")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_7")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_8")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_9")
                || purchase.getSku().equals("com.cyvetix.publishertoimage.businessextension_10")) {
            // Reached for the base business-extension id or any of its suffixed ids (_t, _a, _b,
            // _1 to _10). The success is tracked with result "1" before the toast and the flag
            // update.
            analyticsTracker.trackPurchase("PublishertoImage", this.activity.localSettings.getUserId(),
                    this.activity.localSettings.getInstallDate(), this.activity.localSettings.getCountry(), "extension",
                    this.activity.localSettings.getOfferVariant(), "optionsMenuOffer", offerCount, "1",
                    this.activity.localSettings.getLanguage(), this.activity.localSettings.getConversionCount(), this.activity.localSettings.getAppOpenCount());
            // The purchased message is always looked up with the base product id, whichever
            // suffixed id was bought.
            Toast.makeText(this.activity, AppUtils.getPurchasedMessage(
                    "com.cyvetix.publishertoimage.businessextension", this.activity), Toast.LENGTH_LONG)
                    .show();
            // The flag is stored before updateUi, so the refresh already sees the extension as
            // purchased.
            this.activity.localSettings.setBusinessExtensionPurchased(true);
            this.activity.updateUi();
        } else {
            // A successful purchase whose product id is not in the list above is tracked as "0"
            // and unlocks nothing.
            analyticsTracker.trackPurchase("PublishertoImage", this.activity.localSettings.getUserId(),
                    this.activity.localSettings.getInstallDate(), this.activity.localSettings.getCountry(), "extension",
                    this.activity.localSettings.getOfferVariant(), "optionsMenuOffer", offerCount, "0",
                    this.activity.localSettings.getLanguage(), this.activity.localSettings.getConversionCount(), this.activity.localSettings.getAppOpenCount());
        }
    }
}

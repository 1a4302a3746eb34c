/*
 * Handles the end of a billing purchase flow for MainActivity's lifetime product. A failure with
 * response 7, or a success whose SKU matches, records the purchase through onLifetimePurchased and
 * then calls continueConversion; only the success also sends a purchase event flagged "1".
 * Response -1005 only sends an event flagged "0". Any other failure, and a success for another
 * SKU, also sends "0" and clears the file store's current job. Each event includes the store's
 * entry count and the data manager's user, device, app and locale details.
 */
package com.cyvetix.publishertoimage.activities;

import android.widget.Toast;

import app.common.analytics.tracking.AnalyticsTracker;

import com.cyvetix.publishertoimage.iab.BillingResult;
import com.cyvetix.publishertoimage.iab.IabHelper;
import com.cyvetix.publishertoimage.iab.Purchase;
import com.cyvetix.publishertoimage.model.AppUtils;
import com.cyvetix.publishertoimage.model.ConversionJob;
import com.cyvetix.publishertoimage.model.FileStore;

class LifetimePurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {

    final MainActivity activity;

    LifetimePurchaseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {

        AnalyticsTracker tracker = new AnalyticsTracker(this.activity);
        String files_selected = String.valueOf(FileStore.getInstance(this.activity).getFiles().size());

        if (result.isFailure()) {
            if (result.getResponse() == 7) {
                Toast.makeText(this.activity, AppUtils.getPurchasedMessage(activity.lifetimeProduct.getSku(), this.activity),
                        Toast.LENGTH_LONG).show();

                activity.onLifetimePurchased(activity.lifetimeProduct.getSku());

                // Called only after onLifetimePurchased has recorded the purchase; response 7
                // sends no tracking event.
                activity.continueConversion();
            }
            else if (result.getResponse() == -1005) {
                // Unlike the failure branch below, this one leaves the store's current job in
                // place.
                tracker.trackPurchase("PublishertoImage", activity.dataManager.getUserId(),
                        activity.dataManager.getDeviceId(), activity.dataManager.getAppVersion(), "lifetime", activity.dataManager.getPlatform(),
                        "popUpDialog", files_selected,
                        "0", activity.dataManager.getCountry(),
                        activity.dataManager.getLanguage(), activity.dataManager.getInstallDate());
            }
            else {
                tracker.trackPurchase("PublishertoImage", activity.dataManager.getUserId(),
                        activity.dataManager.getDeviceId(), activity.dataManager.getAppVersion(), "lifetime", activity.dataManager.getPlatform(),
                        "popUpDialog", files_selected,
                        "0", activity.dataManager.getCountry(),
                        activity.dataManager.getLanguage(), activity.dataManager.getInstallDate());

                // Clears the pending job held by the file store.
                FileStore.getInstance(activity).setCurrentJob((ConversionJob) null);
            }
        }
        else {
            // Expects a non-null purchase on success.
            if (purchase.getSku().equals(activity.lifetimeProduct.getSku())) {
                tracker.trackPurchase("PublishertoImage", activity.dataManager.getUserId(),
                        activity.dataManager.getDeviceId(), activity.dataManager.getAppVersion(), "lifetime", activity.dataManager.getPlatform(),
                        "popUpDialog", files_selected,
                        "1", activity.dataManager.getCountry(),
                        activity.dataManager.getLanguage(), activity.dataManager.getInstallDate());

                Toast.makeText(this.activity, AppUtils.getPurchasedMessage(activity.lifetimeProduct.getSku(), this.activity),
                        Toast.LENGTH_LONG).show();

                activity.onLifetimePurchased(activity.lifetimeProduct.getSku());

                // The same order as the response-7 path: the purchase is recorded first, then the
                // conversion continues.
                activity.continueConversion();
            }
            else {
                tracker.trackPurchase("PublishertoImage", activity.dataManager.getUserId(),
                        activity.dataManager.getDeviceId(), activity.dataManager.getAppVersion(), "lifetime", activity.dataManager.getPlatform(),
                        "popUpDialog", files_selected,
                        "0", activity.dataManager.getCountry(),
                        activity.dataManager.getLanguage(), activity.dataManager.getInstallDate());

                // A success for another SKU clears the pending job, just like a generic failure.
                FileStore.getInstance(activity).setCurrentJob((ConversionJob) null);
            }
        }
    }
}

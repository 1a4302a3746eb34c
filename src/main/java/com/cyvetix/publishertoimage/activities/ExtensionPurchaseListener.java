/*
 * Handles the end of a billing purchase flow for MainActivity's extension product. A failure with
 * response 7 shows the purchased message and unlocks the extension, as a matching success does,
 * but sends no tracking event. A success whose SKU matches the extension product sends a purchase
 * event flagged "1", then shows the message and unlocks. Every other outcome only sends the same
 * event flagged "0". Each event includes the file store's current entry count and the data
 * manager's user, device, app and locale details.
 */
package com.cyvetix.publishertoimage.activities;

import android.widget.Toast;

import app.common.analytics.tracking.AnalyticsTracker;

import com.cyvetix.publishertoimage.iab.BillingResult;
import com.cyvetix.publishertoimage.iab.IabHelper;
import com.cyvetix.publishertoimage.iab.Purchase;
import com.cyvetix.publishertoimage.model.AppUtils;
import com.cyvetix.publishertoimage.model.FileStore;

class ExtensionPurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {

    final MainActivity activity;

    ExtensionPurchaseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {

        AnalyticsTracker tracker = new AnalyticsTracker(this.activity);
        // The count is read when the callback runs and sent to tracking as a string.
        String files_selected = String.valueOf(FileStore.getInstance(this.activity).getFiles().size());

        if (result.isFailure()) {
            if (result.getResponse() == 7) {
                Toast.makeText(this.activity, AppUtils.getPurchasedMessage(activity.extensionProduct.getSku(), this.activity),
                        Toast.LENGTH_LONG).show();

                activity.onExtensionPurchased(activity.extensionProduct.getSku());

            } else if (result.getResponse() == -1005) {
                // Response -1005 and the final else branch send identical events flagged "0" and
                // change nothing else.
                tracker.trackPurchase("PublishertoImage", activity.dataManager.getUserId(),
                        activity.dataManager.getDeviceId(), activity.dataManager.getAppVersion(), "extension",
                        activity.dataManager.getPlatform(), "popUpDialog", files_selected,
                        "0", activity.dataManager.getCountry(), activity.dataManager.getLanguage(), activity.dataManager.getInstallDate());
            } else {
                tracker.trackPurchase("PublishertoImage", activity.dataManager.getUserId(),
                        activity.dataManager.getDeviceId(), activity.dataManager.getAppVersion(), "extension",
                        activity.dataManager.getPlatform(), "popUpDialog", files_selected,
                        "0", activity.dataManager.getCountry(), activity.dataManager.getLanguage(), activity.dataManager.getInstallDate());
            }
        }
        else {
            // Expects a non-null purchase on success, and counts it only when its SKU equals the
            // extension product's SKU.
            if (purchase.getSku().equals(activity.extensionProduct.getSku())){

                tracker.trackPurchase("PublishertoImage", activity.dataManager.getUserId(),
                        activity.dataManager.getDeviceId(), activity.dataManager.getAppVersion(), "extension",
                        activity.dataManager.getPlatform(), "popUpDialog", files_selected,
                        "1", activity.dataManager.getCountry(), activity.dataManager.getLanguage(), activity.dataManager.getInstallDate());

                Toast.makeText(this.activity, AppUtils.getPurchasedMessage
                        (activity.extensionProduct.getSku(), this.activity), Toast.LENGTH_LONG).show();

                activity.onExtensionPurchased(activity.extensionProduct.getSku());
            }
            else {
                // A purchase for a different SKU is tracked as "0" and unlocks nothing.
                tracker.trackPurchase("PublishertoImage", activity.dataManager.getUserId(),
                        activity.dataManager.getDeviceId(), activity.dataManager.getAppVersion(), "extension",
                        activity.dataManager.getPlatform(), "popUpDialog", files_selected,
                        "0", activity.dataManager.getCountry(), activity.dataManager.getLanguage(), activity.dataManager.getInstallDate());
            }
        }
    }
}

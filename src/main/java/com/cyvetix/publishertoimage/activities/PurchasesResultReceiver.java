/*
 * Receives broadcasts for PurchasesActivity and answers every one by setting the broadcast result
 * code to RESULT_CANCELED, without looking at the intent or the context.
 */
package com.cyvetix.publishertoimage.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PurchasesResultReceiver extends BroadcastReceiver {
    final PurchasesActivity activity;

    PurchasesResultReceiver(PurchasesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        setResultCode(Activity.RESULT_CANCELED);
    }
}

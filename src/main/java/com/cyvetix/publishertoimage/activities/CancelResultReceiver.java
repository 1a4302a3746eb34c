/*
 * Broadcast receiver that answers every broadcast it receives with a canceled result code,
 * whatever the intent carries.
 */
package com.cyvetix.publishertoimage.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CancelResultReceiver extends BroadcastReceiver {

    final TakePhotoActivity activity;

    CancelResultReceiver(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A result code only travels back to the sender when the broadcast is ordered.
        this.setResultCode(Activity.RESULT_CANCELED);
    }
}

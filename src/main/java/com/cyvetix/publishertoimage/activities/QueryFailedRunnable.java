/*
 * Shows a long toast saying the billing service is unavailable, using the listener's MainActivity
 * as Context. The runnable is posted to the main looper, so it runs on the UI thread.
 */
package com.cyvetix.publishertoimage.activities;

import android.widget.Toast;

import com.cyvetix.publishertoimage.R;

/** Tells the user that the inventory query failed. */
class QueryFailedRunnable implements Runnable {

    final InventoryFinishedListener listener;

    QueryFailedRunnable(InventoryFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Toast.makeText(listener.activity, listener.activity.getString(R.string.service_unavailable),
                Toast.LENGTH_LONG).show();
    }
}

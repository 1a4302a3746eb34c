/*
 * Receives broadcasts for FileChooserListActivity and answers every one of them by setting the
 * broadcast result code to RESULT_CANCELED, without reading the intent or the context.
 */
package com.cyvetix.publishertoimage.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FileChooserResultReceiver extends BroadcastReceiver {
    final FileChooserListActivity activity;

    FileChooserResultReceiver(FileChooserListActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        setResultCode(Activity.RESULT_CANCELED);
    }
}

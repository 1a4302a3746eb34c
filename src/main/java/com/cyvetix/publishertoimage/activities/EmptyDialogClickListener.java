/*
 * Gives a dialog button a click handler that does nothing, whatever dialog or button index it
 * receives.
 */
package com.cyvetix.publishertoimage.activities;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    EmptyDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}

/*
 * Dialog button handler that requests WRITE_EXTERNAL_STORAGE for MainActivity and then dismisses
 * the dialog.
 */
package com.cyvetix.publishertoimage.activities;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

class StoragePermissionClickListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;

    StoragePermissionClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The system passes 201 back to MainActivity as the request code in its permission-result
        // callback.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                .WRITE_EXTERNAL_STORAGE}, 201);
        dialog.dismiss();
    }
}

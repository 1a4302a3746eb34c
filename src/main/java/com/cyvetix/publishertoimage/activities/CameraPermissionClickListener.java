/*
 * Dialog button handler that asks the system for the camera permission on behalf of
 * TakePhotoActivity and then closes the dialog.
 */
package com.cyvetix.publishertoimage.activities;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

class CameraPermissionClickListener implements View.OnClickListener {

    final TakePhotoActivity activity;

    final AlertDialog dialog;

    CameraPermissionClickListener(TakePhotoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The system passes 203 back to the activity as the request code in its permission-result
        // callback.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                .CAMERA}, 203);
        dialog.dismiss();
    }
}

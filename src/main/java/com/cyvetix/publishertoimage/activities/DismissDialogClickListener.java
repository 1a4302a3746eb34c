/*
 * Click handler that only dismisses the dialog it was built with; it replaces the default handling
 * of the details dialog's OK button.
 */
package com.cyvetix.publishertoimage.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DismissDialogClickListener implements View.OnClickListener {

    final ShowDetailsClickListener detailsListener;
    final AlertDialog dialog;

    DismissDialogClickListener(ShowDetailsClickListener detailsListener, AlertDialog dialog) {
        this.detailsListener = detailsListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

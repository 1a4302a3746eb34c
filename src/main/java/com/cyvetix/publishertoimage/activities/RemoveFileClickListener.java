/*
 * Removes the file-list entry at a fixed position with no undo. It deletes the job from the data
 * manager, drops it from the in-memory store, refreshes the list and closes the dialog.
 */
package com.cyvetix.publishertoimage.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.publishertoimage.model.ConversionJob;
import com.cyvetix.publishertoimage.model.FileStore;

class RemoveFileClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final int position;
    final MainActivity activity;

    RemoveFileClickListener(MainActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only an empty list is guarded against, so position must still be below the list size.
        if (FileStore.getInstance(activity).getFiles().size() > 0) {
            // The job is read and deleted before the list removal, because removing it first would
            // shift a different job into position.
            activity.dataManager.deleteJob((ConversionJob) FileStore.getInstance(activity).getFiles().get(position));
            FileStore.getInstance(activity).getFiles().remove(position);
        }
        // The refresh and the dismiss run even when the list was empty.
        activity.refreshFileList();
        dialog.dismiss();
    }
}

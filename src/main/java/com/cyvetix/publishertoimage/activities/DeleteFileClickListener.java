/*
 * Deletes the file-list entry at a fixed position and offers a timed undo. It snapshots the list,
 * copies the job and removes it from both the in-memory store and the data manager. It then shows
 * a snackbar: the undo action restores the snapshot and re-inserts the job, while the dismiss
 * callback finishes the deletion.
 */
package com.cyvetix.publishertoimage.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.model.AppUtils;
import com.cyvetix.publishertoimage.model.ConversionJob;
import com.cyvetix.publishertoimage.model.FileStore;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

class DeleteFileClickListener implements View.OnClickListener {

    final AlertDialog dialog;

    final int position;
    final MainActivity activity;

    DeleteFileClickListener(MainActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The snapshot is taken before the removal, so undo can bring back the full list in its
        // original order.
        ArrayList removedItems = AppUtils.copyList(FileStore.getInstance(activity).getFiles());
        ConversionJob job = new ConversionJob();
        // The job is copied before the list entry is removed, so undo and the dismiss callback
        // still hold its data; position must be within the list's current size.
        AppUtils.copyJob((ConversionJob) FileStore.getInstance(activity).getFiles().get(position), job);
        FileStore.getInstance(activity).getFiles().remove(position);
        activity.dataManager.deleteJob(job);
        activity.refreshFileList();
        Snackbar snackbar = Snackbar.make(activity.rootLayout, activity.getString(R.string.file_deleted),
                Snackbar.LENGTH_SHORT);
        snackbar.setAction(activity.getString(R.string.undo), new UndoDeleteClickListener
                (this, removedItems, job));
        snackbar.show();
        // The callback receives the dismiss event that decides between undo and final deletion.
        snackbar.addCallback(new UndoSnackbarCallback(this, job));

        dialog.dismiss();
    }
}

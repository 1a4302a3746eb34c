/*
 * Finishes a deletion when the undo snackbar closes for any reason other than its action button.
 * It deletes the job's file from disk, deletes the job from the data manager and asks the media
 * scanner to rescan the file's path with the job's MIME type.
 */
package com.cyvetix.publishertoimage.activities;

import android.media.MediaScannerConnection;

import app.common.analytics.tracking.AnalyticsTracker;

import com.cyvetix.publishertoimage.model.ConversionJob;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

class UndoSnackbarCallback extends Snackbar.Callback {

    final DeleteFileClickListener deleteListener;
    final ConversionJob item;

    UndoSnackbarCallback(DeleteFileClickListener deleteListener, ConversionJob job) {
        this.deleteListener = deleteListener;
        this.item = job;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        super.onDismissed(snackbar, event);
        // dismissed through the undo action: the file is kept
        if (event != DISMISS_EVENT_ACTION) {
            // A timeout, a swipe, a newer snackbar or a programmatic dismiss all lead here.
            File file = new File(item.getFilePath());
            file.delete();
            deleteListener.activity.dataManager.deleteJob(item);
            // Scanning the path after the file is deleted lets the media index drop the file; the
            // MIME type comes from AnalyticsTracker.getMimeType.
            MediaScannerConnection.scanFile(
                    deleteListener.activity.getApplicationContext(),
                    new String[]{file.getPath()}, new String[]{AnalyticsTracker.getMimeType(item)}, null);
        }
    }
}

/*
 * Undo action for DeleteFileClickListener's snackbar. It restores the list snapshot taken before
 * the removal, re-inserts the copied job into the data manager and refreshes MainActivity's list.
 */
package com.cyvetix.publishertoimage.activities;

import android.view.View;

import com.cyvetix.publishertoimage.model.ConversionJob;
import com.cyvetix.publishertoimage.model.FileStore;

import java.util.ArrayList;

class UndoDeleteClickListener implements View.OnClickListener {

    final ArrayList removedItems;
    final ConversionJob item;
    final DeleteFileClickListener deleteListener;

    UndoDeleteClickListener(DeleteFileClickListener deleteListener, ArrayList removedItems,
                            ConversionJob job) {
        this.deleteListener = deleteListener;
        this.removedItems = removedItems;
        this.item = job;
    }

    @Override
    public void onClick(View v) {
        // Puts back the list as it was when delete was clicked, with the removed entry at its
        // original index.
        FileStore.getInstance(this.deleteListener.activity).setFiles(removedItems);
        // DeleteFileClickListener already deleted this job from the data manager, so it has to be
        // inserted again.
        this.deleteListener.activity.dataManager.insertJob(item);
        this.deleteListener.activity.refreshFileList();
    }
}

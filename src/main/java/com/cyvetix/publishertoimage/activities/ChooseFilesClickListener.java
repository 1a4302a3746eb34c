/*
 * Forwards a button click to MainActivity.chooseFiles, which checks the storage permission before
 * it opens the file chooser.
 */
package com.cyvetix.publishertoimage.activities;

import android.view.View;

class ChooseFilesClickListener implements View.OnClickListener {
    final MainActivity activity;

    ChooseFilesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.chooseFiles();
    }
}

/*
 * Drives the multi-select action mode of FileChooserListActivity's file list. Checking a folder
 * row also checks or unchecks the file rows beneath it. The convert action collects the checked
 * file rows, enforces a 100-file limit and a single file type, and rebuilds the activity's
 * conversionJobs with one RUNNING job per file. It then finishes the activity with RESULT_OK, so
 * the caller can read those jobs. The deselect action unchecks every row, and all actions work on
 * the activity's adapter, listView, conversionJobs and firstConversion fields.
 */
package com.cyvetix.publishertoimage.activities;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.model.AppUtils;
import com.cyvetix.publishertoimage.model.ConversionJob;
import com.cyvetix.publishertoimage.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

class FileChooserMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final FileChooserListActivity activity;

    FileChooserMultiChoiceListener(FileChooserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_mode_convert:
                // Each checked file row is copied into a new FileItem through
                // AppUtils.copyFileItem. Folder rows are skipped even when checked, since checking
                // a folder already checks the files listed under it.
                ArrayList selectedFiles = new ArrayList();
                for (int position = 0; position < this.activity.adapter.getCount(); position++) {
                    if (this.activity.listView.isItemChecked(position) &&
                            !((FileItem) this.activity.adapter.getItem(position)).isDirectory()) {
                        FileItem fileItem = new FileItem();
                        AppUtils.copyFileItem((FileItem) this.activity.adapter.getItem(position), fileItem);
                        selectedFiles.add(fileItem);
                    }
                }
                // If more than 100 files are selected, a toast is shown and true is returned
                // without finishing, so the selection stays open for the user to trim; 101 checked
                // files stops here.
                if (selectedFiles.size() > 100) {
                    Toast.makeText(
                            this.activity,
                            this.activity.getString(R.string.one_hundred_files_max),
                            Toast.LENGTH_LONG)
                            .show();
                    return true;
                }
                // Every file must have the same type as the first one. An empty selection skips
                // the check, and so does a first file whose type is null.
                if (selectedFiles.size() > 0 && ((FileItem) selectedFiles.get(0)).getType() != null) {
                    String type = ((FileItem) selectedFiles.get(0)).getType();
                    for (int i = 1; i < selectedFiles.size(); i++) {
                        if (!type.equals(((FileItem) selectedFiles.get(i)).getType())) {
                            Toast.makeText(
                                    this.activity,
                                    this.activity.getString(R.string.only_one_type),
                                    Toast.LENGTH_LONG)
                                    .show();
                            return true;
                        }
                    }
                }
                // Earlier jobs are dropped, so the list holds only this selection.
                this.activity.conversionJobs.clear();
                for (int i = 0; i < selectedFiles.size(); i++) {
                    String parent = ((FileItem) selectedFiles.get(i)).getParentPath();
                    ConversionJob taskItem = new ConversionJob();
                    taskItem.setFileName(((FileItem) selectedFiles.get(i)).getName());
                    taskItem.setFileCount(1);
                    taskItem.setStatus("RUNNING");
                    taskItem.setDate(AppUtils.getCurrentDate());
                    // The path is rebuilt from the parent path and the name, and the size below is
                    // read from that path on disk.
                    taskItem.setFilePath(parent + File.separator + ((FileItem) selectedFiles.get(i)).getName());
                    // The extension is the text after the last dot: "a.b.pub" gives "pub". A name
                    // with no dot gives lastIndexOf -1, so substring starts at 0 and the whole
                    // name is used.
                    taskItem.setFileExtension(((FileItem) selectedFiles.get(i)).getName().substring(
                            ((FileItem) selectedFiles.get(i)).getName().lastIndexOf(".") + 1,
                            ((FileItem) selectedFiles.get(i)).getName().length()));
                    taskItem.setFileSize(AppUtils.formatFileSize(new File(taskItem.getFilePath()).length()));
                    this.activity.conversionJobs.add(taskItem);
                }
                // The first-conversion hook runs once, and the flag is cleared right after so it
                // never fires again on this activity.
                if (this.activity.firstConversion) {
                    FileChooserListActivity.onFirstConversion(this.activity);
                    this.activity.firstConversion = false;
                }
                // The result is set before finish so that the caller receives RESULT_OK.
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                return true;
            case R.id.action_mode_convert_deselect_all:
                for (int position = 0; position < this.activity.adapter.getCount(); position++) {
                    if (this.activity.listView.isItemChecked(position)) {
                        this.activity.listView.setItemChecked(position, false);
                    }
                }
                return true;
        }
        // Any other menu item is reported as not handled.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        // Colours the status bar while the action mode is showing; onDestroyActionMode leaves it
        // unchanged.
        this.activity.getWindow().setStatusBarColor(
                this.activity.getResources().getColor(R.color.colorPrimaryDark));
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu needs no update after it is created.
        return false;
    }

    // checking or unchecking a folder entry does the same to the files listed after it, up to the next folder
    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
        // Only folder rows spread their state. For rows [folder A, f1, f2, folder B], checking A
        // checks f1 and f2 and stops at B. setItemChecked calls back into this method for each
        // file row, but file rows spread nothing, so it goes no deeper. requireNonNull throws if
        // the adapter returns null for a row.
        if (((FileItem) Objects.requireNonNull(this.activity.adapter.getItem(position))).isDirectory()) {
            for (int i = position + 1;
                 i < this.activity.adapter.getCount()
                         && !((FileItem) Objects.requireNonNull(this.activity.adapter.getItem(i))).isDirectory();
                 i++) {
                this.activity.listView.setItemChecked(i, checked);
            }
        }
    }
}

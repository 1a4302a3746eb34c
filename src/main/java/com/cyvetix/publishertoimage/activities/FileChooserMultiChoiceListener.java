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

    FileChooserMultiChoiceListener(FileChooserListActivity FileChooserListActivity) {
        this.activity = FileChooserListActivity;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        String str = "RUNNING";
        switch (menuItem.getItemId()) {
            case R.id.action_mode_convert:
                ArrayList arrayList = new ArrayList();
                for (int aux = 0; aux < this.activity.adapter.getCount(); aux++) {
                    if (this.activity.listView.isItemChecked(aux) &&
                            !((FileItem) this.activity.adapter.getItem(aux)).isDirectory()) {
                        FileItem fileItem = new FileItem();
                        AppUtils.copyFileItem((FileItem) this.activity.adapter.getItem(aux), fileItem);
                        arrayList.add(fileItem);
                    }
                }
                if (arrayList.size() > 100) {
                    FileChooserListActivity fileChooserListActivity = this.activity;
                    Toast.makeText(
                            fileChooserListActivity,
                            fileChooserListActivity.getString(R.string.one_hundred_files_max),
                            Toast.LENGTH_LONG)
                            .show();
                    return true;
                }
                if (arrayList.size() > 0 && ((FileItem) arrayList.get(0)).getType() != null) {
                    String d = ((FileItem) arrayList.get(0)).getType();
                    for (int i = 1; i < arrayList.size(); i++) {
                        if (!d.equals(((FileItem) arrayList.get(i)).getType())) {
                            FileChooserListActivity fileChooserListActivity2 = this.activity;
                            Toast.makeText(
                                    fileChooserListActivity2,
                                    fileChooserListActivity2.getString(R.string.only_one_type),
                                    Toast.LENGTH_LONG)
                                    .show();
                            return true;
                        }
                    }
                }
                this.activity.conversionJobs.clear();
                for (int i2 = 0; i2 < arrayList.size(); i2++) {
                    String parent = ((FileItem) arrayList.get(i2)).getParentPath();
                    ConversionJob taskItem = new ConversionJob();
                    taskItem.setFileName(((FileItem) arrayList.get(i2)).getName());
                    taskItem.setFileCount(1);
                    taskItem.setStatus(str);
                    taskItem.setDate(AppUtils.getCurrentDate());
                    taskItem.setFilePath(parent + File.separator + ((FileItem) arrayList.get(i2)).getName());
                    taskItem.setFileExtension(((FileItem) arrayList.get(i2)).getName().substring(
                            ((FileItem) arrayList.get(i2)).getName().lastIndexOf(".") + 1,
                            ((FileItem) arrayList.get(i2)).getName().length()));
                    taskItem.setFileSize(AppUtils.formatFileSize(new File(taskItem.getFilePath()).length()));
                    this.activity.conversionJobs.add(taskItem);
                }
                if (this.activity.firstConversion) {
                    FileChooserListActivity.onFirstConversion(this.activity);
                    this.activity.firstConversion = false;
                }
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                return true;
            case R.id.action_mode_convert_deselect_all:
                for (int aux = 0; aux < this.activity.adapter.getCount(); aux++) {
                    if (this.activity.listView.isItemChecked(aux)) {
                        this.activity.listView.setItemChecked(aux, false);
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        this.activity.getWindow().setStatusBarColor(
                this.activity.getResources().getColor(R.color.colorPrimaryDark));
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    // checking or unchecking a folder entry does the same to the files listed after it, up to the next folder
    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int ixd, long j, boolean z) {
        if (((FileItem) Objects.requireNonNull(this.activity.adapter.getItem(ixd))).isDirectory()) {
            for (int i2 = ixd + 1;
                 i2 < this.activity.adapter.getCount()
                         && !((FileItem) Objects.requireNonNull(this.activity.adapter.getItem(i2))).isDirectory();
                 i2++) {
                this.activity.listView.setItemChecked(i2, z);
            }
        }
    }
}

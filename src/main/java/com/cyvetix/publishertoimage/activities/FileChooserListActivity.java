/*
 * Walks external storage depth-first, collects every JPEG and PNG file, and shows them as
 * multiple-choice rows whose selection is handled by FileChooserMultiChoiceListener. Each folder's
 * header row comes before its own images, and its sub-folders follow after them, each level in the
 * sorted order of File. conversionJobs refers to MainActivity's static list, so anything put there
 * is read by MainActivity.onActivityResult. A receiver for the conversion-finished broadcast is
 * registered only while the activity is resumed.
 */
package com.cyvetix.publishertoimage.activities;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.analytics.tracking.AnalyticsTracker;

import com.cyvetix.publishertoimage.model.AppUtils;
import com.cyvetix.publishertoimage.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists the images under external storage, each folder's row followed by its files, to choose
 * the files to convert.
 */
public class FileChooserListActivity extends AppCompatActivity {

    ArrayAdapter adapter;
    ListView listView;
    ArrayList conversionJobs;
    boolean firstConversion;
    private FileChooserResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        // This is the same list object, not a copy, so MainActivity reads what is stored here once
        // this screen returns RESULT_OK.
        conversionJobs = MainActivity.conversionJobs;
        // Reads true when the preference has never been written, and onFirstConversion later
        // stores false under the same key.
        firstConversion = getSharedPreferences("file_chooser", Context.MODE_PRIVATE).getBoolean("first_conversion", true);
        resultReceiver = new FileChooserResultReceiver(this);

        ArrayList<FileItem> items = new ArrayList<>();
        addImages(Environment.getExternalStorageDirectory(), items);
        adapter = new ArrayAdapter<FileItem>(this, android.R.layout.simple_list_item_multiple_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                FileItem item = getItem(position);
                // A folder row shows parent, separator and name, e.g. parent /storage/emulated/0
                // and name DCIM give /storage/emulated/0/DCIM. A file row shows only its name
                // because it sits under that header.
                view.setText(item.isDirectory() ? item.getParentPath() + File.separator + item.getName() : item.getName());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new FileChooserMultiChoiceListener(this));
    }

    /** Adds a row for the folder if it holds images, then its images, then its sub-folders. */
    private static void addImages(File folder, ArrayList<FileItem> items) {
        // listFiles returns null for a folder that can't be read or on an I/O error, and that
        // branch then ends without rows.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by File's natural order, which compares paths, keeps the row order the same from
        // run to run.
        Arrays.sort(files);
        FileItem folderItem = null;
        for (File file : files) {
            // The type is the text after the last dot, lower-cased with Locale.US so the device
            // locale can't change it. A name with no dot gives the whole name, e.g. README gives
            // readme, which matches no image type.
            String type = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (file.isFile() && (type.equals("jpg") || type.equals("jpeg") || type.equals("png"))) {
                // The header is made on the first image only, so a folder with no direct images
                // gets no row even if its sub-folders hold images.
                if (folderItem == null) {
                    folderItem = new FileItem();
                    folderItem.setName(folder.getName());
                    folderItem.setParentPath(folder.getParent());
                    folderItem.setDirectory(true);
                    items.add(folderItem);
                }
                FileItem item = new FileItem();
                item.setName(file.getName());
                // A file stores its folder's full path as parent, while the folder row stores the
                // folder's own parent.
                item.setParentPath(folder.getPath());
                item.setType(type);
                items.add(item);
            }
        }
        // Recursion runs in a second pass after all of this folder's images are added, which keeps
        // each header next to its files.
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file, items);
            }
        }
    }

    /** Keeps that the first conversion happened, so it is logged once. */
    static void onFirstConversion(FileChooserListActivity activity) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        activity.getSharedPreferences("file_chooser", Context.MODE_PRIVATE).edit().putBoolean("first_conversion", false).apply();
        new AnalyticsTracker(activity).logEvent("first_conversion", new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so broadcasts that arrive while
        // paused are not received. The two calls must stay paired, because unregisterReceiver
        // throws for a receiver that isn't registered.
        registerReceiver(resultReceiver, new IntentFilter(AppUtils.ACTION_CONVERSION_FINISHED), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(resultReceiver);
        super.onPause();
    }
}

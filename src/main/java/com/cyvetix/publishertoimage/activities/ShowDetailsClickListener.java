/*
 * Replaces the calling dialog with a details dialog for the job at a given position in the file
 * store. It closes the first dialog, inflates the details layout and fills in the name, size, path
 * and last-modified text from that ConversionJob. It then shows an OK dialog whose positive button
 * is rewired to DismissDialogClickListener.
 */
package com.cyvetix.publishertoimage.activities;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.model.ConversionJob;
import com.cyvetix.publishertoimage.model.FileStore;

class ShowDetailsClickListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;
    final int position;

    ShowDetailsClickListener(MainActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Closing the calling dialog first means the two dialogs are never on screen together.
        dialog.dismiss();
        // The null parent is fine because setView attaches the layout. Each text field looks up
        // the store entry again, so position must stay valid while the fields are filled.
        View promptsView = LayoutInflater.from(activity).inflate(R.layout.details_dialog, null);
        ((TextView) promptsView.findViewById(R.id.details_file_name)).setText(((ConversionJob) FileStore.getInstance
                (activity).getFiles().get(position)).getFileName());
        ((TextView) promptsView.findViewById(R.id.details_file_size)).setText(((ConversionJob) FileStore.getInstance
                (activity).getFiles().get(position)).getFileSize());
        ((TextView) promptsView.findViewById(R.id.details_file_path)).setText(((ConversionJob) FileStore.getInstance
                (activity).getFiles().get(position)).getFilePath());
        ((TextView) promptsView.findViewById(R.id.details_last_modified)).setText(((ConversionJob) FileStore.getInstance
                (activity).getFiles().get(position)).getLastModified());
        // The null listener gives the OK button the default behaviour until it is replaced below.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style
                .AppCompatAlertDialogStyle).setView(promptsView).setPositiveButton
                (activity.getString(R.string.ok), null).create();
        alertDialog.show();
        // getButton returns the button only after show(), which is why the listener is replaced at
        // this point.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Override positive button click listener
        button.setOnClickListener(new DismissDialogClickListener(this, alertDialog));
    }
}

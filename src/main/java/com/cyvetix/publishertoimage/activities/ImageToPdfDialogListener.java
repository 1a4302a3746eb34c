/*
 * Click handler that sends MainActivity's current conversion jobs down the image-to-PDF path.
 * Every job first gets the PDF conversion code and type. When there is at most one job and an
 * imageUri is set, the image is loaded into ScannerHelper and the crop screen opens, with
 * isPdfConversion set to true beforehand. Otherwise conversion starts directly. The dialog is
 * dismissed last on both paths.
 */
package com.cyvetix.publishertoimage.activities;

import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.model.ConversionJob;
import com.cyvetix.publishertoimage.scanner.ScannerHelper;
import com.crashlytics.android.Crashlytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;

class ImageToPdfDialogListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog pdfAlertDialog;

    ImageToPdfDialogListener(MainActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.pdfAlertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        // This runs before the branch, so the crop path and startConversion both see the new
        // codes.
        for (int i = 0; i < this.activity.conversionJobs.size(); i++) {
            ((ConversionJob) this.activity.conversionJobs.get(i)).setConversionCode("2PDF");
            ((ConversionJob) this.activity.conversionJobs.get(i)).setConversionType("IMAGE_TO_PDF");
        }
        // The size test also passes for an empty job list, so a set imageUri on its own is enough
        // to open the cropper.
        if (this.activity.conversionJobs.size() <= 1 && this.activity.imageUri != null) {
            try {
                // Read failures are only logged to Crashlytics; the crop screen still opens
                // afterwards.
                ScannerHelper.setImage(this.activity.readStream(
                        this.activity.getContentResolver().openInputStream(this.activity.imageUri)));
            } catch (FileNotFoundException e) {
                Crashlytics.logException(e);
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
            // Set before the cropper starts, so the flag already holds true when the crop activity
            // returns to MainActivity.
            this.activity.isPdfConversion = true;
            // Crop settings: no guidelines, rotation allowed both ways, flipping off, JPEG output
            // at quality 90 and a 0.05 initial padding ratio around the crop window. Borders,
            // corners and guidelines all use the gray border colour.
            CropImage
                    .activity(this.activity.imageUri)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setAllowRotation(true)
                    .setAllowCounterRotation(true)
                    .setAllowFlipping(false)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setOutputCompressQuality(90)
                    .setInitialCropWindowPaddingRatio(0.05f)
                    .setBorderLineColor(ContextCompat.getColor(this.activity, R.color.gray_border))
                    .setBorderCornerColor(ContextCompat.getColor(this.activity, R.color.gray_border))
                    .setGuidelinesColor(ContextCompat.getColor(this.activity, R.color.gray_border))
                    .start(this.activity);
        } else {
            this.activity.startConversion();
        }
        // Dismissed only after the crop screen or the conversion has been started.
        this.pdfAlertDialog.dismiss();
    }
}

/*
 * Dialog button handler that reads the quality and page-region radio choices into MainActivity's
 * pdfQuality and pdfPageSize fields, then schedules a PDFCreationJob with those two values. The
 * button index the dialog passes in is ignored.
 */
package com.cyvetix.publishertoimage.activities;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.pdfcreation.PDFCreationJob;

class PdfOptionsDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final RadioGroup qualityGroup;
    final RadioGroup regionGroup;

    PdfOptionsDialogListener(MainActivity activity, RadioGroup qualityGroup, RadioGroup regionGroup) {
        this.activity = activity;
        this.qualityGroup = qualityGroup;
        this.regionGroup = regionGroup;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Low maps to 2 and medium to 1. Any other checked button gives 0, and so does no
        // selection at all, where the id is -1.
        switch (this.qualityGroup.getCheckedRadioButtonId()) {
            case R.id.radio_button_low:
                this.activity.pdfQuality = 2;
                break;
            case R.id.radio_button_medium:
                this.activity.pdfQuality = 1;
                break;
            default:
                this.activity.pdfQuality = 0;
                break;
        }
        // Cropped part maps to 0 and letter to 1; any other button, or no selection, maps to 2.
        switch (this.regionGroup.getCheckedRadioButtonId()) {
            case R.id.radio_button_cropped_part:
                this.activity.pdfPageSize = 0;
                break;
            case R.id.radio_button_letter:
                this.activity.pdfPageSize = 1;
                break;
            default:
                this.activity.pdfPageSize = 2;
                break;
        }
        // Both values are stored on the activity before scheduling, so they remain there after the
        // dialog closes. The job receives the same two numbers.
        PDFCreationJob.schedule(this.activity, this.activity.pdfQuality,
                this.activity.pdfPageSize, 1);
    }
}

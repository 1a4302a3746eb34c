/*
 * Here the request code is 300, where the library uses 203. The cropped Uri comes back as the
 * result's data, not in a CropImage.ActivityResult extra.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for the image cropper library, which no registry here serves. activity(uri) builds the
 * request; start() opens CropImageActivity for result (request code CROP_IMAGE_ACTIVITY_REQUEST_CODE),
 * which answers with the cropped file's Uri as the result's data. The look settings are taken and
 * not used.
 */
public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 300;

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static class ActivityBuilder {

        private final Intent intent = new Intent();

        ActivityBuilder(Uri uri) {
            intent.setData(uri);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) { return this; }
        public ActivityBuilder setAllowRotation(boolean allow) { return this; }
        public ActivityBuilder setAllowCounterRotation(boolean allow) { return this; }
        public ActivityBuilder setAllowFlipping(boolean allow) { return this; }
        public ActivityBuilder setBorderLineColor(int color) { return this; }
        public ActivityBuilder setBorderCornerColor(int color) { return this; }
        public ActivityBuilder setGuidelinesColor(int color) { return this; }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            intent.putExtra("format", format.name());
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            intent.putExtra("quality", quality);
            return this;
        }

        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            intent.putExtra("padding", ratio);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}

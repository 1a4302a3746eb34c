/*
 * Camera callback that stores the captured image bytes and the camera on TakePhotoActivity, then
 * starts the activity's SavePhotoTask.
 */
package com.cyvetix.publishertoimage.activities;

import android.hardware.Camera;

class PhotoTakenCallback implements Camera.PictureCallback {

    final TakePhotoActivity activity;

    PhotoTakenCallback(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        activity.pictureData = data;
        activity.camera = camera;
        // activity.new is required because SavePhotoTask is a non-static inner class of
        // TakePhotoActivity; the fields above are set before the task starts.
        activity.new SavePhotoTask().execute();
    }
}

/*
 * Shows a live camera preview on a SurfaceView and captures one picture. SavePhotoTask writes the
 * picture to the app's external pictures folder, then the activity finishes with the file's Uri.
 * The preview starts only once the camera is open and the surface exists, and whichever of the two
 * happens last calls startPreview. pictureData holds the JPEG bytes that SavePhotoTask writes. The
 * camera is released in onDestroy.
 */
package com.cyvetix.publishertoimage.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.model.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Takes a photo with the camera and returns the saved JPEG's Uri. */
public class TakePhotoActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    byte[] pictureData;
    Camera camera;
    private SurfaceHolder previewHolder;
    private boolean surfaceReady;
    private CancelResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        resultReceiver = new CancelResultReceiver(this);
        previewHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        previewHolder.addCallback(this);
        findViewById(R.id.capture_button).setOnClickListener(view -> {
            // A click before the camera opens does nothing. The third callback of takePicture
            // receives the JPEG bytes.
            if (camera != null) {
                camera.takePicture(null, null, new PhotoTakenCallback(this));
            }
        });
        // Without the permission, camera stays null until a grant with request code 203 reaches
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setMessage(R.string.camera_permission).setPositiveButton(R.string.ok, null).create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CameraPermissionClickListener(this, dialog));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 203 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    private void openCamera() {
        // Camera.open opens the first back-facing camera and returns null if the device has none.
        // startPreview then skips the null camera.
        camera = Camera.open();
        startPreview();
    }

    private void startPreview() {
        // Called from both openCamera and surfaceCreated. Returning early here lets the later of
        // the two calls start the preview.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(previewHolder);
            camera.startPreview();
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Resetting the flag makes startPreview wait for the next surfaceCreated.
        surfaceReady = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause. The two calls must stay paired,
        // because unregisterReceiver throws for a receiver that isn't registered.
        registerReceiver(resultReceiver, new IntentFilter(AppUtils.ACTION_CONVERSION_FINISHED), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(resultReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.release();
            // Setting the field to null after release keeps the capture button from using a
            // released camera.
            camera = null;
        }
        super.onDestroy();
    }

    /** Writes the photo to a new JPEG file and finishes with its Uri. */
    class SavePhotoTask extends AsyncTask<Void, Void, Uri> {
        @Override
        protected Uri doInBackground(Void... params) {
            // The name embeds the current time in milliseconds, as IMG_<millis>.jpg, so photos
            // taken at different times get distinct file names.
            File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(pictureData);
                return Uri.fromFile(photo);
            } catch (IOException e) {
                Crashlytics.logException(e);
                // Returning null on a write error makes onPostExecute finish without RESULT_OK, so
                // the caller receives the default cancelled result and ignores it.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Uri photo) {
            if (photo != null) {
                // MainActivity reads this Uri's path as the photo file.
                setResult(RESULT_OK, new Intent().setData(photo));
            }
            // finish runs whether or not the save worked, so a failed save also closes the camera
            // screen.
            finish();
        }
    }
}

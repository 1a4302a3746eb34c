/*
 * One Robolectric test follows a photo from the take-photo button, through the camera permission
 * and the capture, back into MainActivity. TakePhotoActivity is built from the exact intent
 * MainActivity started, and its result is fed back with receiveResult on that same intent, so
 * request and result match as they would on a device.
 */
package com.cyvetix.publishertoimage.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.model.ConversionJob;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TakePhotoTest extends AppTest {

    @Test
    public void aPhotoBecomesTheChosenJob() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.take_photo_button).performClick();
        // This is the intent MainActivity started for a result; it is reused so receiveResult can
        // match it to its request code.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, request).setup().get();

        AlertDialog explanation = latestDialog();
        click(explanation, DialogInterface.BUTTON_POSITIVE);
        assertFalse(explanation.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(203, asked.requestCode);
        // A denial leaves no camera open; the same request is then answered as granted after the
        // shadow grant.
        camera.onRequestPermissionsResult(203, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(camera.camera);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(203, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        camera.findViewById(R.id.capture_button).performClick();
        // idle lets the capture finish writing its file before the result is checked.
        idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent photo = shadowOf(camera).getResultIntent();
        assertTrue(new File(photo.getData().getPath()).exists());

        shadowOf(main).receiveResult(request, Activity.RESULT_OK, photo);
        idle();
        // The photo's Uri becomes imageUri and the first job's path, and the conversion dialog
        // opens.
        assertEquals(photo.getData(), main.imageUri);
        assertEquals(photo.getData().getPath(), ((ConversionJob) MainActivity.conversionJobs.get(0)).getFilePath());
        assertTrue(latestDialog().isShowing());
    }
}

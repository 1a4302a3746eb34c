/*
 * Base class for Robolectric screen tests. Before each test, freshProcess resets static state that
 * would otherwise carry over: the file list, the waiting job, MainActivity.conversionJobs and the
 * store's paid flag. The helpers drive the app the way a user would: they write image files, open
 * the chooser from the main screen, run the crop screen and press dialog buttons. Each step then
 * idles the main looper, so posted work finishes before the assertions.
 */
package com.cyvetix.publishertoimage.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.model.FileStore;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import playstore.PlayStore;

import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: a fresh process state and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Background work runs at once, its results when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FileStore.getInstance(app).setFiles(new ArrayList());
        FileStore.getInstance(app).setCurrentJob(null);
        MainActivity.conversionJobs.clear();
        PlayStore.setPaid(false);
    }

    static void idle() {
        // Runs every task now queued on the main looper; the helpers below call it after each
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        // Idling after the click lets the work the button posted finish before the caller asserts.
        dialog.getButton(button).performClick();
        idle();
    }

    /** The last purchase that the tracker logged. */
    static String lastTrackedPurchase() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AnalyticsTracker");
        // Returns an empty string when nothing was logged, so contains checks on it fail instead
        // of throwing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    /** Writes a width x height image, PNG or JPEG by its name. */
    static File image(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seeded by width, so two images of the same width get the same pixels.
        Random random = new Random(width);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Sets opaque alpha with a random RGB colour for each pixel.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG; PNG ignores the value.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the chooser from the main screen, checks the rows and converts them. */
    FileChooserListActivity choose(MainActivity main, int... rows) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.choose_files_button).performClick();
        // Takes the intent that main started for a result, so the chooser gets exactly what main
        // asked for and the reply goes back under the same request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<FileChooserListActivity> controller =
                Robolectric.buildActivity(FileChooserListActivity.class, request).setup();
        FileChooserListActivity chooser = controller.get();
        for (int row : rows) {
            chooser.listView.setItemChecked(row, true);
        }
        // Calls the convert action directly; the action mode argument is null.
        new FileChooserMultiChoiceListener(chooser).onActionItemClicked(null, new RoboMenuItem(R.id.action_mode_convert));
        // The chooser is torn down before its result reaches main, as happens on a real return.
        controller.pause().stop().destroy();
        // Main gets the chooser's result code with no data intent.
        shadowOf(main).receiveResult(request, shadowOf(chooser).getResultCode(), null);
        idle();
        return chooser;
    }

    /** Runs the crop screen that main opened and hands its result back; returns that result. */
    static Intent crop(MainActivity main) {
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        // Result code and intent are handed to main the same way choose does it.
        shadowOf(main).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        return shadowOf(crop).getResultIntent();
    }
}

/*
 * Robolectric tests that drive the conversion flow end to end. Files checked in
 * FileChooserListActivity become ConversionJob entries in the static MainActivity.conversionJobs
 * list. From there they pass through the cropper and the PDF options dialog and end as records in
 * the job table that DataManager reads and MainActivity lists. PDFCreationJob.writePdf is also
 * called directly to pin how the page size and quality codes shape the file, and a paid PlayStore
 * lets server conversions run. Images are written to disk before each activity is set up, because
 * the chooser and the main screen read the folders when they are created.
 */
package com.cyvetix.publishertoimage.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.model.ConversionJob;
import com.cyvetix.publishertoimage.model.DataManager;
import com.cyvetix.publishertoimage.model.FileItem;
import com.cyvetix.publishertoimage.model.FileStore;
import com.cyvetix.publishertoimage.pdfcreation.PDFCreationJob;
import com.cyvetix.publishertoimage.scanner.ScannerHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import playstore.PlayStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversionTest extends AppTest {

    /**
     * The chooser lists this folder as its first row, so tests write their images here before
     * setting up an activity.
     */
    private final File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
    /**
     * Reads the same job table the app writes, so saved conversions can be checked without going
     * through the screen.
     */
    private final DataManager dataManager = new DataManager(app);

    /**
     * Counts every notification posted so far through the shadowed NotificationManager; one
     * finished conversion adds exactly one, as the image-to-PDF test shows.
     */
    private int notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    /**
     * Flattens the chooser's adapter into one line, with folders in brackets, so a whole listing
     * is compared at once. With the first test's files it gives "[Pictures] a.jpg b.jpg [trip]
     * c.png".
     */
    private static String rows(FileChooserListActivity chooser) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < chooser.adapter.getCount(); i++) {
            FileItem item = (FileItem) chooser.adapter.getItem(i);
            rows.append(item.isDirectory() ? "[" + item.getName() + "]" : item.getName()).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void chooserHandsTheCheckedImagesBack() throws IOException {
        image(new File(pictures, "a.jpg"), 20, 10);
        image(new File(pictures, "b.jpg"), 20, 10);
        image(new File(pictures, "trip/c.png"), 20, 10);
        // A file that is not an image, written to show that it gets no row: the listing asserted
        // below leaves notes.txt out.
        Files.write(new File(pictures, "notes.txt").toPath(), new byte[1]);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // the folder row checks a.jpg and b.jpg; the folder itself is left out
        FileChooserListActivity chooser = choose(main, 0);
        // Each folder row is followed by that folder's own files, and a subfolder gets a row of
        // its own, so c.png sits under [trip] and is not checked with the Pictures row.
        assertEquals("[Pictures] a.jpg b.jpg [trip] c.png", rows(chooser));
        assertTrue(chooser.isFinishing());
        // There is one job per checked file, each with a file count of 1, in listing order, so
        // index 1 is b.jpg.
        assertEquals(2, MainActivity.conversionJobs.size());
        ConversionJob job = (ConversionJob) MainActivity.conversionJobs.get(1);
        assertEquals(new File(pictures, "b.jpg").getPath(), job.getFilePath());
        assertEquals("jpg", job.getFileExtension());
        assertEquals("RUNNING", job.getStatus());
        assertEquals(1, job.getFileCount());
        // A pick from the chooser leaves imageUri unset, while a photo sets it (see
        // TakePhotoTest).
        assertNull(main.imageUri);
        assertTrue(latestDialog().isShowing());
        // The first_conversion flag reads true until a conversion has been chosen, and false
        // after.
        assertFalse(app.getSharedPreferences("file_chooser", Context.MODE_PRIVATE).getBoolean("first_conversion", true));
    }

    @Test
    public void chooserRefusesOverAHundredFilesAndTwoTypes() throws IOException {
        // i runs from 0 to 100 inclusive, so the folder holds 101 files, one over the limit; the
        // files can be empty because only their number matters for this toast.
        for (int i = 0; i <= 100; i++) {
            new File(pictures, "many").mkdirs();
            Files.write(new File(pictures, "many/" + i + ".jpg").toPath(), new byte[0]);
        }
        image(new File(pictures, "a.jpg"), 4, 4);
        image(new File(pictures, "b.png"), 4, 4);
        FileChooserListActivity chooser = Robolectric.setupActivity(FileChooserListActivity.class);
        // The listener is built by hand around the chooser, so its menu actions can be fired with
        // a RoboMenuItem and a null action mode.
        FileChooserMultiChoiceListener listener = new FileChooserMultiChoiceListener(chooser);
        // Rows run [Pictures] a.jpg b.png [many] ..., so row 3 is the many folder, and its 101
        // files trip the hundred-file limit.
        chooser.listView.setItemChecked(3, true);
        listener.onActionItemClicked(null, new RoboMenuItem(R.id.action_mode_convert));
        assertEquals(chooser.getString(R.string.one_hundred_files_max), ShadowToast.getTextOfLatestToast());

        listener.onActionItemClicked(null, new RoboMenuItem(R.id.action_mode_convert_deselect_all));
        // Deselect-all has cleared row 3. Row 0, the Pictures folder, now brings in a.jpg and
        // b.png, which mixes jpg with png.
        chooser.listView.setItemChecked(0, true);
        listener.onActionItemClicked(null, new RoboMenuItem(R.id.action_mode_convert));
        assertEquals(chooser.getString(R.string.only_one_type), ShadowToast.getTextOfLatestToast());
        // Unchecking row 0 leaves nothing checked, which shows deselect-all really cleared row 3;
        // neither refusal closed the chooser or queued a job.
        chooser.listView.setItemChecked(0, false);
        assertEquals(0, chooser.listView.getCheckedItemCount());
        assertFalse(chooser.isFinishing());
        assertTrue(MainActivity.conversionJobs.isEmpty());
    }

    @Test
    public void oneImageBecomesAPdfThroughCropAndOptions() throws IOException {
        image(new File(pictures, "a.jpg"), 200, 100);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Row 1 is a.jpg itself, and the positive button of the dialog that follows picks the PDF
        // conversion, code 2PDF.
        choose(main, 1);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("2PDF", ((ConversionJob) MainActivity.conversionJobs.get(0)).getConversionCode());

        // The cropper's result Intent is kept so that the same result can be delivered a second
        // time at the end.
        Intent cropped = crop(main);
        AlertDialog options = latestDialog();
        // The overlay covers the main screen while the options dialog is up.
        assertTrue(main.overlayView.isShown());
        options.findViewById(R.id.radio_button_letter).performClick();
        options.findViewById(R.id.radio_button_low).performClick();
        click(options, DialogInterface.BUTTON_POSITIVE);
        // Letter is page size code 1 and low is quality code 2, the same codes writePdf takes in
        // pageSizeAndQualityDecideThePdf.
        assertEquals(2, main.pdfQuality);
        assertEquals(1, main.pdfPageSize);
        assertEquals(1, notifications());

        main.findViewById(R.id.refresh_button).performClick();
        ConversionJob pdf = (ConversionJob) dataManager.getJobs().get(0);
        // Each row is the file name, two spaces, then the size in KB, for a name made of PDF_ and
        // digits.
        assertTrue(((String) main.listView.getItemAtPosition(0)).matches("PDF_\\d+\\.pdf  [\\d.]+ KB"));
        try (PDDocument document = PDDocument.load(new File(pdf.getFilePath()))) {
            // The page takes Letter's 612-point width from the chosen option, not the 200-pixel
            // width of the image.
            assertEquals(PDRectangle.LETTER.getWidth(), document.getPage(0).getMediaBox().getWidth(), 0.01);
        }

        // cancel makes nothing
        main.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, cropped);
        // Delivering the crop result again reopens the options dialog; its negative button leaves
        // the table at one job.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, dataManager.getJobs().size());
    }

    @Test
    public void pageSizeAndQualityDecideThePdf() throws IOException {
        // The JPEG is made in the cache folder and read back as bytes, since writePdf takes image
        // bytes and not a file.
        byte[] jpeg = Files.readAllBytes(image(new File(app.getCacheDir(), "a.jpg"), 200, 100).toPath());
        // Expected page for each size code: 0 keeps the image's own 200 by 100, 1 is Letter, 2 is
        // A4.
        PDRectangle[] pages = {new PDRectangle(200, 100), PDRectangle.LETTER, PDRectangle.A4};
        for (int pageSize = 0; pageSize < 3; pageSize++) {
            File pdf = new File(app.getCacheDir(), pageSize + ".pdf");
            // The arguments are image bytes, quality code, page size code and output file; quality
            // stays at 0 so that only the page changes in this loop.
            PDFCreationJob.writePdf(jpeg, 0, pageSize, pdf);
            try (PDDocument document = PDDocument.load(pdf)) {
                PDRectangle box = document.getPage(0).getMediaBox();
                assertEquals(pages[pageSize].getWidth(), box.getWidth(), 0.01);
                assertEquals(pages[pageSize].getHeight(), box.getHeight(), 0.01);
            }
        }
        File high = new File(app.getCacheDir(), "high.pdf");
        File medium = new File(app.getCacheDir(), "medium.pdf");
        File low = new File(app.getCacheDir(), "low.pdf");
        PDFCreationJob.writePdf(jpeg, 0, 0, high);
        PDFCreationJob.writePdf(jpeg, 1, 0, medium);
        PDFCreationJob.writePdf(jpeg, 2, 0, low);
        // Quality codes 0, 1 and 2 are high, medium and low; at the same page size each lower
        // setting must give a strictly smaller file.
        assertTrue(high.length() > medium.length() && medium.length() > low.length());
    }

    @Test
    public void wordAndSeveralImagesConvertOnTheServerOnceLifetimeIsBought() throws IOException {
        image(new File(pictures, "a.jpg"), 20, 10);
        image(new File(pictures, "b.jpg"), 20, 10);
        // With PlayStore set to paid, the dialog confirmed after cropping ends with the lifetime
        // unlock recorded, as asserted below.
        PlayStore.setPaid(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        choose(main, 1);
        // Negative on the type dialog picks the Word conversion, which yields the .rtf file read
        // below.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        crop(main);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(dataManager.isLifetimePurchased());
        // No job is left current once the server conversion has finished, and the conversion count
        // has gone up by one.
        assertNull(FileStore.getInstance(app).getCurrentJob());
        assertEquals(1, dataManager.getConversionCount());
        assertEquals(1, notifications());
        // the one image was cropped by the padding ratio before it went to the server
        String rtf = new String(Files.readAllBytes(new File(((ConversionJob) dataManager.getJobs().get(0)).getFilePath()).toPath()));
        // The 20 by 10 image loses one pixel on each side, which gives the 18 by 8 picture size in
        // the RTF header.
        assertTrue(rtf.startsWith("{\\rtf1\\ansi{\\pict\\jpegblip\\picw18\\pich8"));

        // with the lifetime unlock the next conversion starts at once
        choose(main, 0);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        main.findViewById(R.id.refresh_button).performClick();
        // One RTF plus one PDF per image makes three rows in job order, so b.pdf comes last.
        assertEquals(3, main.listView.getCount());
        assertTrue(((String) main.listView.getItemAtPosition(0)).startsWith("a.rtf"));
        assertTrue(((String) main.listView.getItemAtPosition(2)).startsWith("b.pdf"));
        assertEquals("FINISHED", ((ConversionJob) dataManager.getJobs().get(2)).getStatus());
        // The two-image conversion raises the count by one, not two.
        assertEquals(2, dataManager.getConversionCount());
    }

    @Test
    public void screensInFrontCancelTheFinishedNotification() throws IOException {
        // schedule takes no image argument, so the image bytes are set on ScannerHelper first.
        ScannerHelper.setImage(Files.readAllBytes(image(new File(app.getCacheDir(), "a.jpg"), 20, 10).toPath()));
        Class<?>[] screens = {FileChooserListActivity.class, TakePhotoActivity.class, PurchasesActivity.class};
        for (Class<?> screen : screens) {
            // Each screen is set up to the resumed state, its job runs while it is in front, and
            // only then is it paused, so the finished notification arrives while that screen is
            // resumed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screen).setup();
            PDFCreationJob.schedule(controller.get(), 0, 0, 1);
            idle();
            controller.pause();
        }
        assertEquals(3, dataManager.getJobs().size());
        // Three jobs are saved but no notification is left, so each of the three screens removed
        // the notification while it was resumed.
        assertEquals(0, notifications());
    }
}

/*
 * Robolectric tests of MainActivity's file list and its dialogs: rows built from the job table,
 * refresh, details, removal that keeps the file, delete with undo and delayed file removal, the
 * storage permission path to the chooser, the rating dialog and the purchases button. Each test
 * writes its files with converted before setting up the activity, because the list is loaded when
 * the screen is created. Results are checked in three places: the ListView, DataManager's job
 * table and FileStore's shared list.
 */
package com.cyvetix.publishertoimage.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.model.AppUtils;
import com.cyvetix.publishertoimage.model.ConversionJob;
import com.cyvetix.publishertoimage.model.DataManager;
import com.cyvetix.publishertoimage.model.FileStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * Reads and writes the app's job table directly, so tests can seed records and check what the
     * screen removed.
     */
    private final DataManager dataManager = new DataManager(app);

    /** A converted file on disk, recorded in the job table. */
    private File converted(String name) throws IOException {
        File file = new File(AppUtils.getOutputFolder(app), name);
        try (FileWriter out = new FileWriter(file)) {
            // The PDF header is 8 ASCII characters, so every file made here is 8 bytes and its row
            // reads the name, two spaces, then 8 B.
            out.write("%PDF-1.4");
        }
        // Each call adds one record, in call order, which fixes the a, b, c row order the tests
        // rely on.
        dataManager.insertJob(AppUtils.resultJob(file, "2PDF", "IMAGE_TO_PDF"));
        return file;
    }

    private static String row(MainActivity main, int position) {
        return (String) main.listView.getItemAtPosition(position);
    }

    private static AlertDialog openOptions(MainActivity main, int position) {
        // A click on a row opens its options dialog, where positive is details, neutral is remove
        // and negative is delete.
        main.listView.performItemClick(null, position, 0);
        return latestDialog();
    }

    private static ArrayList<String> names(MainActivity main) {
        ArrayList<String> names = new ArrayList<>();
        // Gives the order of FileStore's shared list, which the undo test compares with a.pdf,
        // b.pdf, c.pdf.
        for (Object job : FileStore.getInstance(main).getFiles()) {
            names.add(((ConversionJob) job).getFileName());
        }
        return names;
    }

    @Test
    public void listsStoredFilesAndRefreshes() throws IOException {
        converted("a.pdf");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("a.pdf  8 B", row(main, 0));

        converted("b.pdf");
        // At this point the overlay is not visible, and a click on it does not reload, so b.pdf
        // stays out. Once the overlay is made visible, a click reloads the list and hides the
        // overlay again.
        main.overlayView.performClick();
        assertEquals(1, main.listView.getCount());
        main.overlayView.setVisibility(View.VISIBLE);
        main.overlayView.performClick();
        assertEquals(2, main.listView.getCount());
        assertEquals(View.GONE, main.overlayView.getVisibility());

        converted("c.pdf");
        main.findViewById(R.id.refresh_button).performClick();
        // Refresh adds c.pdf at position 2, after the rows stored earlier.
        assertEquals("c.pdf  8 B", row(main, 2));
    }

    @Test
    public void detailsShowTheRow() throws IOException {
        File file = converted("a.pdf");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AlertDialog options = openOptions(main, 0);
        // Positive closes the options dialog and opens the details dialog, which becomes the
        // latest.
        click(options, DialogInterface.BUTTON_POSITIVE);
        assertFalse(options.isShowing());

        AlertDialog details = latestDialog();
        assertEquals("a.pdf", ((TextView) details.findViewById(R.id.details_file_name)).getText().toString());
        assertEquals("8 B", ((TextView) details.findViewById(R.id.details_file_size)).getText().toString());
        assertEquals(file.getPath(), ((TextView) details.findViewById(R.id.details_file_path)).getText().toString());
        // The last-modified text is shown exactly as the record formats it, so the expected value
        // is read from the table rather than built from a date.
        assertEquals(((ConversionJob) dataManager.getJobs().get(0)).getLastModified(),
                ((TextView) details.findViewById(R.id.details_last_modified)).getText().toString());
        click(details, DialogInterface.BUTTON_POSITIVE);
        assertFalse(details.isShowing());
    }

    @Test
    public void removeTakesTheRowAndRecordButKeepsTheFile() throws IOException {
        converted("a.pdf");
        File kept = converted("b.pdf");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AlertDialog options = openOptions(main, 1);
        // Row 1 is b.pdf; neutral takes only its row and record, and the file stays on disk.
        click(options, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(options.isShowing());
        assertEquals(1, main.listView.getCount());
        assertEquals(1, dataManager.getJobs().size());
        assertTrue(kept.exists());

        // the list emptied while the dialog was open: nothing is removed, the dialog still closes
        options = openOptions(main, 0);
        // Emptying FileStore's list makes position 0 stale; the neutral button must then skip the
        // removal without throwing.
        FileStore.getInstance(main).setFiles(new ArrayList());
        click(options, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(options.isShowing());
        assertEquals(1, dataManager.getJobs().size());
    }

    @Test
    public void undoPutsTheListAndRecordBack() throws IOException {
        converted("a.pdf");
        File file = converted("b.pdf");
        converted("c.pdf");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Negative deletes: the row and the record go at once, as the counts show.
        click(openOptions(main, 1), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, main.listView.getCount());
        assertEquals(2, dataManager.getJobs().size());

        // The snackbar's action view is found by its Material id, and clicking it undoes the
        // delete.
        main.rootLayout.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Ten seconds of looper time lets any delayed removal run, so a file that still exists
        // afterwards shows that undo stopped it.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Undo puts b.pdf back at its old position, not at the end.
        assertEquals("[a.pdf, b.pdf, c.pdf]", names(main).toString());
        assertEquals(3, main.listView.getCount());
        assertEquals(3, dataManager.getJobs().size());
        assertTrue(file.exists());
    }

    @Test
    public void deleteOfTheLastRowRemovesTheFileAndScansIt() throws IOException {
        converted("a.pdf");
        File file = converted("b.pdf");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(openOptions(main, 1), DialogInterface.BUTTON_NEGATIVE);
        // Idling ten seconds lets any delayed removal run before the file is checked.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(file.exists());
        assertEquals(1, dataManager.getJobs().size());
        // The media scanner is given the removed path together with application/pdf.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("application/pdf"));
    }

    @Test
    public void chooseFilesAsksForStorageThenOpensTheChooser() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.choose_files_button).performClick();
        AlertDialog explanation = latestDialog();
        // Positive on the explanation dialog starts the permission request, which carries request
        // code 201 back into onRequestPermissionsResult.
        click(explanation, DialogInterface.BUTTON_POSITIVE);
        assertFalse(explanation.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(201, request.requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both the shadow grant and the result array say granted; with that, the chooser starts
        // for a result.
        main.onRequestPermissionsResult(201, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FileChooserListActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void fourStarsAreKeptAndOpenTheStorePageOrTheWebPage() throws IOException {
        converted("a.pdf");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With a stored file in the list, the latest dialog after setup is the rating dialog.
        AlertDialog rate = latestDialog();
        // no store app answers: the web page opens
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // Only the web page intent resolves; under checkActivities, starting any other intent
        // throws ActivityNotFoundException.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        rate.findViewById(R.id.star4).performClick();

        // Stars up to the one touched are filled, so star 4 is filled and star 5 is empty.
        assertEquals(R.drawable.star_filled, shadowOf(((ImageView) rate.findViewById(R.id.star4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.star_empty, shadowOf(((ImageView) rate.findViewById(R.id.star5)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.four_star), ((TextView) rate.findViewById(R.id.rate_text)).getText().toString());
        assertTrue(main.rated);
        // 4 is saved under rating in settings, and the dialog closes by itself.
        assertEquals(4, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("rating", 0));
        assertFalse(rate.isShowing());
        // The started activity's Uri is the web page, which shows the store intent did not go
        // through.
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void purchasesButtonOpensThePurchasesScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.purchases_button).performClick();
        assertEquals(PurchasesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Runs the start screen. It lists converted files loaded from DataManager into FileStore, starts
 * FileChooserListActivity or TakePhotoActivity for input, and sends their results through a
 * convert-to dialog into conversion. The chosen inputs live in the static conversionJobs list
 * shared with the chooser. startConversion stores the first job as FileStore's current job and
 * checks the lifetime flag, while continueConversion converts every job on a background thread and
 * broadcasts when done. Billing setup starts in onCreate, and its inventory result fills the
 * purchase flags and the SkuDetails that launchPurchase needs.
 */
package com.cyvetix.publishertoimage.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.common.analytics.tracking.AnalyticsTracker;

import com.crashlytics.android.Crashlytics;
import com.cyvetix.publishertoimage.R;
import com.cyvetix.publishertoimage.iab.IabHelper;
import com.cyvetix.publishertoimage.iab.Inventory;
import com.cyvetix.publishertoimage.iab.SkuDetails;
import com.cyvetix.publishertoimage.model.AppUtils;
import com.cyvetix.publishertoimage.model.ConversionJob;
import com.cyvetix.publishertoimage.model.DataManager;
import com.cyvetix.publishertoimage.model.FileStore;
import com.cyvetix.publishertoimage.scanner.ScannerHelper;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import conversionserver.ConversionServer;

/**
 * The start screen: the list of converted files, choosing images or taking a photo to convert,
 * and the purchases.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * onActivityResult tells results apart by these codes, so they must differ from each other and
     * from CropImage's request code.
     */
    static final int FILE_CHOOSER_REQUEST = 101;
    static final int TAKE_PHOTO_REQUEST = 102;
    static final String LIFETIME_SKU = "com.cyvetix.publishertoimage.lifetime";
    static final String EXTENSION_SKU = "com.cyvetix.publishertoimage.businessextension";

    /** The chosen files, one list shared with FileChooserListActivity. */
    static final ArrayList conversionJobs = new ArrayList();

    CoordinatorLayout rootLayout;
    View overlayView;
    ListView listView;
    DataManager dataManager;
    AnalyticsTracker analyticsTracker;
    IabHelper iabHelper;
    Uri imageUri;
    /**
     * Selects the step after cropping: true shows the PDF options, false converts at once.
     */
    boolean isPdfConversion;
    int pdfQuality;
    int pdfPageSize;
    SkuDetails lifetimeProduct;
    SkuDetails extensionProduct;
    /**
     * When true, the next successful inventory query opens PurchasesActivity.
     * InventoryFinishedListener clears it on success and on failure.
     */
    boolean openPurchasesPending;
    /**
     * refresh asks for a rating only while this is false and at least one converted file exists.
     */
    boolean rated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.root_layout);
        overlayView = findViewById(R.id.overlay);
        listView = findViewById(R.id.file_list);
        dataManager = new DataManager(this);
        analyticsTracker = new AnalyticsTracker(this);

        overlayView.setOnClickListener(new ConditionalRefreshClickListener(this));
        findViewById(R.id.choose_files_button).setOnClickListener(new ChooseFilesClickListener(this));
        // The photo comes back to onActivityResult as the data Uri of the result Intent.
        findViewById(R.id.take_photo_button).setOnClickListener(view -> startActivityForResult(
                new Intent(this, TakePhotoActivity.class), TAKE_PHOTO_REQUEST));
        findViewById(R.id.purchases_button).setOnClickListener(new OpenPurchasesListener(this));
        findViewById(R.id.refresh_button).setOnClickListener(new RefreshClickListener(this));
        listView.setOnItemClickListener((parent, view, position, id) -> showFileOptions(position));

        // Runs once per onCreate, so recreating the activity, e.g. on rotation, counts another
        // open.
        dataManager.countAppOpen();
        iabHelper = new IabHelper(this);
        // The inventory is queried only after setup succeeds. If setup fails, no flags are
        // rewritten and both products stay null, so launchPurchase shows the unavailable toast.
        iabHelper.startSetup(result -> {
            if (result.isSuccess()) {
                iabHelper.queryInventory(true, Arrays.asList(LIFETIME_SKU, EXTENSION_SKU),
                        new InventoryFinishedListener(this));
            }
        });
        refresh();
    }

    /** Reloads the converted files, hides the overlay and asks for a rating. */
    void refresh() {
        // The FileStore instance is shared, so other screens see these reloaded jobs.
        // refreshFileList and showFileOptions both index into this same list.
        FileStore.getInstance(this).setFiles(dataManager.getJobs());
        overlayView.setVisibility(View.GONE);
        refreshFileList();
        if (!rated && !FileStore.getInstance(this).getFiles().isEmpty()) {
            showRateDialog();
        }
    }

    void refreshFileList() {
        ArrayList<String> rows = new ArrayList<>();
        for (Object job : FileStore.getInstance(this).getFiles()) {
            // Each row is the name, two spaces, then the size text. Rows keep FileStore order, so
            // a list position is also the index used by showFileOptions.
            rows.add(((ConversionJob) job).getFileName() + "  " + ((ConversionJob) job).getFileSize());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void showFileOptions(int position) {
        // The buttons get null handlers here and real listeners after show(). getButton returns
        // null before the dialog is shown, and a listener set on the button itself does not
        // dismiss the dialog by default.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(((ConversionJob) FileStore.getInstance(this).getFiles().get(position)).getFileName())
                .setPositiveButton(R.string.details, null)
                .setNeutralButton(R.string.remove, null)
                .setNegativeButton(R.string.delete, null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ShowDetailsClickListener(this, dialog, position));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new RemoveFileClickListener(this, position, dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DeleteFileClickListener(this, position, dialog));
    }

    private void showRateDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.rate_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.rate_app).setView(view).show();
        // Only star4 gets a listener, which receives all five star views, the rating text and the
        // dialog.
        view.findViewById(R.id.star4).setOnClickListener(new FourStarRatingClickListener(this,
                view.findViewById(R.id.star1), view.findViewById(R.id.star2), view.findViewById(R.id.star3),
                view.findViewById(R.id.star4), view.findViewById(R.id.star5), view.findViewById(R.id.rate_text), dialog));
    }

    void chooseFiles() {
        // Before the chooser walks external storage, only WRITE_EXTERNAL_STORAGE is checked.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(this, FileChooserListActivity.class), FILE_CHOOSER_REQUEST);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setMessage(R.string.storage_permission).setPositiveButton(R.string.ok, null).create();
            dialog.show();
            // A grant with request code 201 comes back to onRequestPermissionsResult and calls
            // this method again.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new StoragePermissionClickListener(this, dialog));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 201 with a granted first result calls chooseFiles again. A denial or
        // an empty result does nothing.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseFiles();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result of any request returns here, and conversionJobs keeps whatever it
        // held.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == FILE_CHOOSER_REQUEST) {
            // imageUri is set only when exactly one file was chosen, e.g. one job gives that
            // file's Uri and three jobs give null.
            imageUri = conversionJobs.size() == 1
                    ? Uri.fromFile(new File(((ConversionJob) conversionJobs.get(0)).getFilePath())) : null;
            showConvertDialog();
        } else if (requestCode == TAKE_PHOTO_REQUEST) {
            // TakePhotoActivity sets RESULT_OK only together with a file Uri, so data and its path
            // are present here.
            imageUri = data.getData();
            File photo = new File(imageUri.getPath());
            ConversionJob job = new ConversionJob();
            job.setFileName(photo.getName());
            job.setFilePath(photo.getPath());
            // The extension is fixed because SavePhotoTask always writes the captured bytes to a
            // .jpg file.
            job.setFileExtension("jpg");
            job.setFileSize(AppUtils.formatFileSize(photo.length()));
            job.setFileCount(1);
            job.setStatus("RUNNING");
            job.setDate(AppUtils.getCurrentDate());
            // Clearing first makes the photo the only job and drops any earlier chooser selection.
            conversionJobs.clear();
            conversionJobs.add(job);
            showConvertDialog();
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Uri cropped = data.getData();
            try {
                // The cropped bytes go to ScannerHelper before either branch. On a read error the
                // exception is logged and the method returns, so no options dialog or conversion
                // follows.
                ScannerHelper.setImage(readStream(getContentResolver().openInputStream(cropped)));
            } catch (IOException e) {
                Crashlytics.logException(e);
                return;
            }
            if (isPdfConversion) {
                showPdfOptions();
                overlayView.setVisibility(View.VISIBLE);
            } else {
                ((ConversionJob) conversionJobs.get(0)).setFilePath(cropped.getPath());
                startConversion();
            }
        }
    }

    private void showConvertDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.convert_to)
                .setPositiveButton(R.string.pdf, null)
                .setNegativeButton(R.string.word, null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ImageToPdfDialogListener(this, dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ImageToWordDialogListener(this, dialog));
    }

    private void showPdfOptions() {
        View view = LayoutInflater.from(this).inflate(R.layout.pdf_options_dialog, null);
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.pdf_options)
                .setView(view)
                .setPositiveButton(R.string.ok, new PdfOptionsDialogListener(this,
                        view.findViewById(R.id.quality_group), view.findViewById(R.id.page_size_group)))
                .setNegativeButton(R.string.cancel, new EmptyDialogClickListener(this))
                .show();
    }

    byte[] readStream(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8 KB chunks until read returns -1 at the end of the stream.
            // try-with-resources closes the passed stream on success and on error.
            for (int count; (count = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    /** Converts the chosen files once the lifetime unlock is owned; else offers the purchases. */
    void startConversion() {
        // continueConversion returns early unless this current job is set.
        FileStore.getInstance(this).setCurrentJob((ConversionJob) conversionJobs.get(0));
        if (dataManager.isLifetimePurchased()) {
            continueConversion();
        } else {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(R.string.unlock_conversions)
                    .setPositiveButton(R.string.buy_lifetime,
                            (dialog, which) -> launchPurchase(lifetimeProduct, new LifetimePurchaseListener(this)))
                    .setNegativeButton(R.string.buy_extension,
                            (dialog, which) -> launchPurchase(extensionProduct, new ExtensionPurchaseListener(this)))
                    .show();
        }
    }

    private void launchPurchase(SkuDetails product, IabHelper.OnIabPurchaseFinishedListener listener) {
        // The purchase is refused with a toast until InventoryTask has filled the product and
        // billing setup has finished.
        if (product == null || !iabHelper.setupDone) {
            Toast.makeText(this, getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
        } else {
            iabHelper.launchPurchase(this, product.getSku(), 202, listener, null);
        }
    }

    /** Sends each chosen file to the conversion server and records the results. */
    void continueConversion() {
        if (FileStore.getInstance(this).getCurrentJob() == null) {
            return;
        }
        overlayView.setVisibility(View.VISIBLE);
        // The loop works on a copy, so clearing or refilling conversionJobs while it runs doesn't
        // change what is converted.
        ArrayList jobs = new ArrayList(conversionJobs);
        Context context = getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (Object item : jobs) {
                    ConversionJob job = (ConversionJob) item;
                    try {
                        // Jobs are converted one at a time. An IOException for one job is logged
                        // and the loop moves on, so that file gets no result record.
                        File result = ConversionServer.convert(new File(job.getFilePath()), job.getConversionCode(),
                                AppUtils.getOutputFolder(context), job.getFileName());
                        dataManager.insertJob(AppUtils.resultJob(result, job.getConversionCode(), job.getConversionType()));
                    } catch (IOException e) {
                        Crashlytics.logException(e);
                    }
                }
                // Counted once per run, not once per file, e.g. three chosen files count as one
                // conversion even if some of them failed.
                dataManager.countConversion();
                // Clearing the current job makes a repeated continueConversion return early until
                // startConversion sets a job again.
                FileStore.getInstance(context).setCurrentJob(null);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // Runs on the UI thread once every job has been tried.
                AppUtils.sendFinishedBroadcast(context);
            }
        }.execute();
    }

    void onLifetimePurchased(String sku) {
        // The flag is set for any finished purchase handed to this method; sku is not checked.
        dataManager.setLifetimePurchased(true);
    }

    void onExtensionPurchased(String sku) {
        dataManager.setBusinessExtensionPurchased(true);
    }

    /** Picks the two products from the inventory's SKU details. */
    class InventoryTask extends AsyncTask<Inventory, Void, Void> {
        /**
         * Runs off the UI thread. Until it finishes, both products stay null, and launchPurchase
         * treats null as unavailable.
         */
        @Override
        protected Void doInBackground(Inventory... inventories) {
            // Product details are read only for the two base SKUs. The variant SKUs are used only
            // for the ownership checks in InventoryFinishedListener.
            lifetimeProduct = inventories[0].getSkuDetails(LIFETIME_SKU);
            extensionProduct = inventories[0].getSkuDetails(EXTENSION_SKU);
            return null;
        }
    }
}

/*
 * Runs the conversion on an AsyncTask. doInBackground writes a PDF named by timestamp into the
 * output folder and records its result job in the database. It returns true only if every step
 * succeeded; an IOException is logged to Crashlytics and returns false. onPostExecute then runs on
 * the main thread and broadcasts only on true.
 */
package com.cyvetix.publishertoimage.pdfcreation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.cyvetix.publishertoimage.model.AppUtils;
import com.cyvetix.publishertoimage.model.DataManager;
import com.cyvetix.publishertoimage.scanner.ScannerHelper;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Makes a PDF of ScannerHelper's image off the main thread, saves it in the output folder,
 * records it and sends the finished broadcast.
 */
public class PDFCreationJob extends AsyncTask<Void, Void, Boolean> {

    /** JPEG quality for quality 0 (high), 1 (medium) and 2 (low). */
    private static final int[] JPEG_QUALITY = {95, 75, 50};

    private final Context context;
    /**
     * Index into JPEG_QUALITY, so only 0, 1 and 2 are valid; any other value throws once writePdf
     * runs.
     */
    private final int quality;
    private final int pageSize;

    private PDFCreationJob(Context context, int quality, int pageSize) {
        this.context = context;
        this.quality = quality;
        this.pageSize = pageSize;
    }

    public static void schedule(Context context, int quality, int pageSize, int pages) {
        // Only the application context is kept, so the task holds no reference to the calling
        // screen.
        new PDFCreationJob(context.getApplicationContext(), quality, pageSize).execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // try-with-resources closes the database helper whether the write succeeds or throws.
        try (DataManager dataManager = new DataManager(context)) {
            File pdf = new File(AppUtils.getOutputFolder(context), "PDF_" + System.currentTimeMillis() + ".pdf");
            // ScannerHelper's image must be set before this runs, because writePdf reads its
            // length.
            writePdf(ScannerHelper.getImage(), quality, pageSize, pdf);
            dataManager.insertJob(AppUtils.resultJob(pdf, "2PDF", "IMAGE_TO_PDF"));
            return true;
        } catch (IOException e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) {
            AppUtils.sendFinishedBroadcast(context);
        }
    }

    /**
     * Writes a one-page PDF of the image. Page size 0 is the image's own size, 1 US Letter, 2 A4;
     * the image is fitted to the page and centred.
     */
    public static void writePdf(byte[] image, int quality, int pageSize, File pdf) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            throw new IOException("Not an image");
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Re-encodes the input as JPEG whatever its original format, so the PDF always embeds a
        // JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY[quality], jpeg);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Any page size other than 1 or 2 uses the bitmap's pixel size as the page size in points.
        PDRectangle box = pageSize == 1 ? PDRectangle.LETTER : pageSize == 2 ? PDRectangle.A4 : new PDRectangle(width, height);
        // Takes the largest scale that fits both sides. A 20 x 10 image on A4 (595.28 x 841.89 pt)
        // gets min(29.76, 84.19) = 29.76 and is drawn 595.28 x 297.64, with x offset 0 and y
        // offset 272.13. For page size 0 the scale is 1 and there is no offset.
        float scale = Math.min(box.getWidth() / width, box.getHeight() / height);
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(box);
            document.addPage(page);
            PDImageXObject pdfImage = JPEGFactory.createFromByteArray(document, jpeg.toByteArray());
            // The content stream must be closed before save, so that the drawing is written into
            // the page.
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.drawImage(pdfImage, (box.getWidth() - width * scale) / 2,
                        (box.getHeight() - height * scale) / 2, width * scale, height * scale);
            }
            document.save(pdf);
        }
    }
}

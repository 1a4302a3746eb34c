package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image cropper's screen: with no one to move the crop window, it crops the
 * image by the initial padding ratio on each side, compresses it in the format and quality asked,
 * and returns the cropped file's Uri.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try (InputStream in = getContentResolver().openInputStream(request.getData())) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // With no padding extra nothing is trimmed, while the library defaults to 0.1.
            float padding = request.getFloatExtra("padding", 0f);
            int x = Math.round(image.getWidth() * padding);
            int y = Math.round(image.getHeight() * padding);
            Bitmap cropped = Bitmap.createBitmap(image, x, y, image.getWidth() - 2 * x, image.getHeight() - 2 * y);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(request.getStringExtra("format"));
            File file = File.createTempFile("cropped", "." + format.name().toLowerCase(), getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(format, request.getIntExtra("quality", 90), out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            // Failure returns RESULT_CANCELED with no data, while the library's screen reports
            // errors with result code 204 and the exception.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

/*
 * Helpers shared by the model and the screens: copying lists, jobs and chooser rows, formatting
 * dates and sizes, building the finished job for a converted file, and announcing that a
 * conversion is done. resultJob uses getCurrentDate, formatDate and formatFileSize, so the list
 * shows sizes and times in the same text forms that the database stores.
 */
package com.cyvetix.publishertoimage.model;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvetix.publishertoimage.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /** The ordered broadcast sent when a PDF or a conversion is finished. */
    public static final String ACTION_CONVERSION_FINISHED = "com.cyvetix.publishertoimage.CONVERSION_FINISHED";

    /**
     * Shallow copy: a new list that holds the same element objects, so a change to an element
     * shows in both lists.
     */
    public static ArrayList copyList(ArrayList list) {
        return new ArrayList(list);
    }

    /**
     * Copies all ten fields one by one; a field added to ConversionJob must be added here too, or
     * copies lose it.
     */
    public static void copyJob(ConversionJob from, ConversionJob to) {
        to.setFileName(from.getFileName());
        to.setFilePath(from.getFilePath());
        to.setFileSize(from.getFileSize());
        to.setFileExtension(from.getFileExtension());
        to.setFileCount(from.getFileCount());
        to.setStatus(from.getStatus());
        to.setDate(from.getDate());
        to.setLastModified(from.getLastModified());
        to.setConversionCode(from.getConversionCode());
        to.setConversionType(from.getConversionType());
    }

    public static void copyFileItem(FileItem from, FileItem to) {
        to.setName(from.getName());
        to.setParentPath(from.getParentPath());
        to.setType(from.getType());
        to.setDirectory(from.isDirectory());
    }

    public static String getCurrentDate() {
        return formatDate(System.currentTimeMillis());
    }

    /**
     * Gives minute precision in the device's time zone; Locale.US keeps the digits Western
     * whatever the user's language.
     */
    private static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    /**
     * Uses binary units with one decimal: 1023 gives "1023 B", 1536 gives "1.5 KB" and 5242880
     * gives "5.0 MB". There is no GB step, so 2 GiB gives "2048.0 MB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }

    public static String getPurchasedMessage(String sku, Context context) {
        // Any SKU that contains "lifetime" anywhere picks the lifetime message; every other SKU
        // gets the extension message.
        return context.getString(sku.contains("lifetime") ? R.string.lifetime_purchased : R.string.extension_purchased);
    }

    /** The folder that converted files are saved in. */
    public static File getOutputFolder(Context context) {
        File folder = context.getExternalFilesDir("converted");
        folder.mkdirs();
        return folder;
    }

    /** The finished job of a converted file, as the main list shows it. */
    public static ConversionJob resultJob(File file, String conversionCode, String conversionType) {
        ConversionJob job = new ConversionJob();
        job.setFileName(file.getName());
        job.setFilePath(file.getPath());
        // Takes the text after the last dot, so "PDF_1.pdf" gives "pdf"; a name with no dot gives
        // lastIndexOf -1, and so the whole name.
        job.setFileExtension(file.getName().substring(file.getName().lastIndexOf('.') + 1));
        job.setFileSize(formatFileSize(file.length()));
        job.setFileCount(1);
        job.setStatus("FINISHED");
        // date is the moment the job is built, while lastModified is the file's own timestamp.
        job.setDate(getCurrentDate());
        job.setLastModified(formatDate(file.lastModified()));
        job.setConversionCode(conversionCode);
        job.setConversionType(conversionType);
        return job;
    }

    /**
     * Sends the finished broadcast to this app's own receivers; a screen in front cancels it,
     * otherwise the final receiver posts the "conversion finished" notification.
     */
    public static void sendFinishedBroadcast(Context context) {
        // setPackage limits delivery to this app's own receivers.
        Intent intent = new Intent(ACTION_CONVERSION_FINISHED).setPackage(context.getPackageName());
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The initial code is RESULT_OK, and this final receiver runs after all the
                // others, so any receiver that set another code stops the notification.
                if (getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                String title = context.getString(R.string.conversion_finished);
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                // Creating a channel with an id that already exists leaves the existing channel,
                // so repeating this on every finish adds no channels.
                manager.createNotificationChannel(new NotificationChannel("conversions", title,
                        NotificationManager.IMPORTANCE_DEFAULT));
                // Fixed id 1, so a newer finish replaces the previous notification rather than
                // adding another.
                manager.notify(1, new Notification.Builder(context, "conversions")
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .build());
            }
        }, null, Activity.RESULT_OK, null, null);
    }
}

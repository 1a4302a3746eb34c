/*
 * Keeps converted-file jobs in a single SQLite table, and keeps the app's flags, counters and
 * identifiers in the private "settings" SharedPreferences. Jobs go in through insertJob and come
 * back through getJobs in insertion order, read column by column as COLUMNS lists them; deleteJob
 * matches on file path. The device, package and locale getters read the system on each call. keep
 * gives the user id and the install date a first value that later calls return unchanged.
 */
package com.cyvetix.publishertoimage.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's stored data: the table of converted files and the settings kept in
 * SharedPreferences.
 */
public class DataManager extends SQLiteOpenHelper {

    /**
     * Index order must match the cursor reads in getJobs, which use positions 0 to 9 rather than
     * column names.
     */
    private static final String[] COLUMNS = {"file_name", "file_path", "file_size", "file_extension",
            "file_count", "status", "date", "last_modified", "conversion_code", "conversion_type"};

    private final Context context;
    private final SharedPreferences preferences;

    public DataManager(Context context) {
        // Database file "conversions.db" at version 1; onCreate runs only when that file has no
        // database yet.
        super(context, "conversions.db", null, 1);
        this.context = context;
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE jobs (file_name TEXT, file_path TEXT, file_size TEXT, file_extension TEXT, "
                + "file_count INTEGER, status TEXT, date TEXT, last_modified TEXT, conversion_code TEXT, "
                + "conversion_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertJob(ConversionJob job) {
        ContentValues values = new ContentValues();
        values.put("file_name", job.getFileName());
        values.put("file_path", job.getFilePath());
        values.put("file_size", job.getFileSize());
        values.put("file_extension", job.getFileExtension());
        values.put("file_count", job.getFileCount());
        values.put("status", job.getStatus());
        values.put("date", job.getDate());
        values.put("last_modified", job.getLastModified());
        values.put("conversion_code", job.getConversionCode());
        values.put("conversion_type", job.getConversionType());
        // Rows carry no key or uniqueness rule, so inserting the same job twice makes two rows.
        getWritableDatabase().insert("jobs", null, values);
    }

    public void deleteJob(ConversionJob job) {
        // Removes every row with that path, so duplicate rows for one file are deleted together.
        getWritableDatabase().delete("jobs", "file_path = ?", new String[]{job.getFilePath()});
    }

    /** All converted files, oldest first. */
    public ArrayList getJobs() {
        ArrayList jobs = new ArrayList();
        // Ordering by the implicit rowid gives insertion order; try-with-resources closes the
        // cursor even if a read throws.
        try (Cursor cursor = getReadableDatabase().query("jobs", COLUMNS, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                ConversionJob job = new ConversionJob();
                job.setFileName(cursor.getString(0));
                job.setFilePath(cursor.getString(1));
                job.setFileSize(cursor.getString(2));
                job.setFileExtension(cursor.getString(3));
                job.setFileCount(cursor.getInt(4));
                job.setStatus(cursor.getString(5));
                job.setDate(cursor.getString(6));
                job.setLastModified(cursor.getString(7));
                job.setConversionCode(cursor.getString(8));
                job.setConversionType(cursor.getString(9));
                jobs.add(job);
            }
        }
        return jobs;
    }

    public boolean isLifetimePurchased() {
        return preferences.getBoolean("lifetime_purchased", false);
    }

    public void setLifetimePurchased(boolean purchased) {
        preferences.edit().putBoolean("lifetime_purchased", purchased).apply();
    }

    public boolean isBusinessExtensionPurchased() {
        return preferences.getBoolean("business_extension_purchased", false);
    }

    public void setBusinessExtensionPurchased(boolean purchased) {
        preferences.edit().putBoolean("business_extension_purchased", purchased).apply();
    }

    public void setRating(int stars) {
        preferences.edit().putInt("rating", stars).apply();
    }

    public int getConversionCount() {
        return preferences.getInt("conversion_count", 0);
    }

    public void countConversion() {
        // Starts from 0 when nothing is stored yet, so the first call stores 1.
        preferences.edit().putInt("conversion_count", getConversionCount() + 1).apply();
    }

    public int getAppOpenCount() {
        return preferences.getInt("app_open_count", 0);
    }

    public void countAppOpen() {
        preferences.edit().putInt("app_open_count", getAppOpenCount() + 1).apply();
    }

    public String getUserId() {
        // A new random UUID is built on every call, but only the first one is stored, so every
        // later call returns that first value.
        return keep("user_id", UUID.randomUUID().toString());
    }

    public String getInstallDate() {
        return keep("install_date", AppUtils.getCurrentDate());
    }

    /** The stored value of key; the first time, the given value is stored and returned. */
    private String keep(String key, String firstValue) {
        if (!preferences.contains(key)) {
            // apply updates the in-memory preferences at once, so the getString below already sees
            // the value before it reaches disk.
            preferences.edit().putString(key, firstValue).apply();
        }
        return preferences.getString(key, firstValue);
    }

    public String getDeviceId() {
        // Read from the system settings on each call, not stored here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty version if the package manager can't find this app's own package.
            return "";
        }
    }

    public String getPlatform() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getOfferVariant() {
        // Returns "default" when no variant has been stored.
        return preferences.getString("offer_variant", "default");
    }
}

/*
 * Unlike Crashlytics, which queues a non-fatal report for upload, nothing is sent.
 */
package com.crashlytics.android;

import android.util.Log;

/** Stand-in for the Crashlytics crash reporting service: writes the exception to the log. */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "exception", throwable);
    }
}

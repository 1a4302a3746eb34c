package app.common.analytics.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cyvetix.publishertoimage.model.ConversionJob;

import java.net.URLConnection;
import java.util.Arrays;

/** Stand-in for the maker's analytics tracker: writes each purchase and event to the log. */
public class AnalyticsTracker {

    public AnalyticsTracker(Context context) {
    }

    /** The product, the user's data and the outcome ("1" bought, "0" not) of a purchase. */
    public void trackPurchase(Object... values) {
        Log.i("AnalyticsTracker", "purchase " + Arrays.toString(values));
    }

    public void logEvent(String name, Bundle parameters) {
        Log.i("AnalyticsTracker", name + " " + parameters);
    }

    /** The MIME type of the job's file, from its extension. */
    public static String getMimeType(ConversionJob job) {
        return URLConnection.guessContentTypeFromName("file." + job.getFileExtension());
    }
}

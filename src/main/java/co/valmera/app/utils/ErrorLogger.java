/*
 * Static helpers: logs a throwable with its stack trace under the "ErrorLogger" tag, loads a
 * drawable resource through ContextCompat, and opens a URL in an app that handles ACTION_VIEW.
 */
package co.valmera.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class ErrorLogger {

    public static void logException(Throwable e) {
        Log.e("ErrorLogger", e.getMessage(), e);
    }

    public static Drawable getDrawable(int drawableRes, Context context) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static void openUrl(Context context, String url) {
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

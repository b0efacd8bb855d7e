/*
 * Static helpers for dates built on SimpleDateFormat with an English locale, plus small checks for
 * empty text, email and percentage, and a duration formatter. Every call builds its own formatter,
 * so no formatter instance is shared between calls or threads.
 */
package co.valmera.app.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Rewrites a local time written in fromPattern as GMT time written in toPattern; null when the
     * value does not parse.
     */
    public static String convertDate(String value, String fromPattern, String toPattern) {
        try {
            // Parsing uses the device's default time zone, while formatting uses GMT. For example,
            // "10:00" parsed on a UTC+5:30 device comes out as "04:30".
            Date date = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(value);
            SimpleDateFormat to = new SimpleDateFormat(toPattern, Locale.ENGLISH);
            to.setTimeZone(TimeZone.getTimeZone("GMT"));
            return to.format(date);
        } catch (ParseException e) {
            // A parse failure is logged and turned into null, so callers must handle a null
            // result.
            ErrorLogger.logException(e);
            return null;
        }
    }

    public static String formatTimestamp(long timestamp, String pattern) {
        return formatDate(new Date(timestamp), pattern);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A number from 0 to 100. */
    public static boolean isValidPercentage(String percentage) {
        try {
            // "50.5" gives true, "abc" gives false, and "NaN" parses but fails both comparisons,
            // so it also gives false.
            double value = Double.parseDouble(percentage);
            return value >= 0 && value <= 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * "HH:mm:ss" as "1 hr 5 min" or "35 min 10 sec".
     */
    public static String formatDuration(String duration) {
        // "01:05:00" gives "1 hr 5 min", with the seconds dropped. "00:35:10" gives "35 min 10
        // sec", so the seconds part must exist whenever hours is 0.
        String[] parts = duration.split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        return hours > 0 ? hours + " hr " + minutes + " min" : minutes + " min " + Integer.parseInt(parts[2]) + " sec";
    }
}

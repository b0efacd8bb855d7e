/*
 * Text check that is true only for a string that is neither null nor zero-length.
 */
package co.valmera.app.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isTextNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}

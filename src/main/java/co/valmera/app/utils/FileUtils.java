package co.valmera.app.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    /** The path of a picked file's Uri. */
    public static String getPath(Context context, String uriString) {
        return Uri.parse(uriString).getPath();
    }

    /** A picture may be 1 KB to 10 MB. */
    public static boolean isFileSizeValid(File file) {
        return file.length() >= 1024 && file.length() <= 10 * 1024 * 1024;
    }
}

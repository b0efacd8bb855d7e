package co.valmera.app.utils;

import java.io.File;

public class CommonUtils {

    /** An attachment may be 40 MB at most. */
    public static boolean isFileSizeValid(File file) {
        return file.length() <= 40L * 1024 * 1024;
    }
}

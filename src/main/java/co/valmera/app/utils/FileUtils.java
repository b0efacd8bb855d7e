package co.valmera.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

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

    /** Opens the file in an app that views its type. */
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}

package co.valmera.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.DrawableRes;
import androidx.core.content.FileProvider;

import java.io.File;

import co.valmera.cef.R;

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
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The mime type of a type given as a mime type or as a file extension; "" when unknown. */
    private static String mimeType(String type) {
        if (type == null || type.contains("/")) return type == null ? "" : type;
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.toLowerCase());
        return mimeType == null ? "" : mimeType;
    }

    /** Whether the type (a mime type or a file extension) is a picture. */
    public static boolean isImage(String type) {
        return mimeType(type).startsWith("image/");
    }

    public static boolean isVideo(String type) {
        return mimeType(type).startsWith("video/");
    }

    public static boolean isAudio(String type) {
        return mimeType(type).startsWith("audio/");
    }

    public static boolean isPdf(String type) {
        return mimeType(type).equals("application/pdf");
    }

    /** A word-processor, spreadsheet or presentation document. */
    public static boolean isDoc(String type) {
        String mimeType = mimeType(type);
        return mimeType.startsWith("application/msword") || mimeType.startsWith("application/vnd.ms-")
                || mimeType.startsWith("application/vnd.openxmlformats-officedocument");
    }

    /** A PDF or another document. */
    public static boolean isDocument(String type) {
        return isPdf(type) || isDoc(type);
    }

    public static @DrawableRes int getFileIcon(String mimeType) {
        return isPdf(mimeType) ? R.drawable.ic_file_pdf : isDoc(mimeType) ? R.drawable.ic_file_doc : R.drawable.ic_unknown_file;
    }
}

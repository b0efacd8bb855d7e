package shared.app.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded attachments are kept on the device.
 */
public class AttachmentFileResolver {

    public static String getDownloadDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static File getFileForDownload(Context context, String fileName) {
        return new File(getDownloadDir(context), fileName);
    }
}

package shared.app.core.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import co.valmera.app.data.model.notices.history.Attachment;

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

    /** Where the attachment is kept once downloaded: named after its URL's path. */
    public static File getLocalFile(Context context, Attachment attachment) {
        return getFileForDownload(context, Uri.parse(attachment.getUrl()).getPath().replaceFirst("^/", "").replace('/', '_'));
    }
}

package shared.app.core.ui.base.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.FileUtils;
import co.valmera.cef.R;
import shared.app.core.ui.base.download.callback.DownloadCallback;
import shared.app.core.utils.AttachmentFileResolver;

/**
 * The chat's own logic, for the screen (the host) that shows it: who the user is, how times read,
 * what an attachment is and where it is kept, downloading and opening it.
 */
public class ChatHelper<V extends ChatHost> extends BasePresenter<V> {

    private final Context context;
    /** Where each message's attachment was saved on this device, by message id. */
    private final HashMap<Integer, String> attachmentPaths = new HashMap<>();

    @Inject
    public ChatHelper(DataManager dataManager, Context context) {
        super(dataManager);
        this.context = context;
    }

    public int getCurrentUserId() {
        return getDataManager().getCurrentUserId();
    }

    public String formatMessageTime(long time) {
        return DateUtils.formatDate(new Date(time), "hh:mm a");
    }

    public String formatMessageDate(long time) {
        return DateUtils.formatDate(new Date(time), context.getString(R.string.date_format));
    }

    public String formatSenderName(String name) {
        return name == null ? "" : name.trim();
    }

    /** The type of the file at the path or URL, by its extension; null when unknown. */
    public String getMimeType(String path) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase());
    }

    public String getAttachmentMimeType(MessageV2 message) {
        return getMimeType(message.getMessageAttachmentUrl());
    }

    public boolean hasAttachmentUrl(MessageV2 message) {
        return !TextUtils.isEmpty(message.getMessageAttachmentUrl());
    }

    /** Whether the message's attachment is on this device, saved for it or sent from here. */
    public boolean isLocalAttachment(MessageV2 message) {
        String path = getAttachmentPath(message.getMessageId());
        if (TextUtils.isEmpty(path)) path = message.getMessageAttachmentLocalPath();
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** A remote picture is its own thumbnail. */
    public String getThumbnailUrl(String url) {
        return url;
    }

    public void saveAttachmentPath(int messageId, String path) {
        attachmentPaths.put(messageId, path);
    }

    public String getAttachmentPath(int messageId) {
        return attachmentPaths.get(messageId);
    }

    /** Downloads the file at url into the download folder. */
    public void downloadAttachment(String url, DownloadCallback callback) {
        Attachment attachment = new Attachment();
        attachment.setUrl(url);
        File file = AttachmentFileResolver.getLocalFile(context, attachment);
        PRDownloader.download(url, file.getParent(), file.getName()).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                callback.onDownloadComplete(file.getAbsolutePath());
            }

            @Override
            public void onError(Error error) {
                callback.onDownloadFailed(url);
            }
        });
    }

    /** Opens the attachment's file on this device, or else its URL. */
    public void openAttachment(MessageV2 message) {
        File file = null;
        if (isLocalAttachment(message)) {
            String path = getAttachmentPath(message.getMessageId());
            file = new File(TextUtils.isEmpty(path) ? message.getMessageAttachmentLocalPath() : path);
        } else if (hasAttachmentUrl(message)) {
            Attachment attachment = new Attachment();
            attachment.setUrl(message.getMessageAttachmentUrl());
            file = AttachmentFileResolver.getLocalFile(context, attachment);
        }
        if (file != null && file.exists()) {
            FileUtils.openFile(context, file);
        } else if (hasAttachmentUrl(message)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.getMessageAttachmentUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void openDoodle(String path) {
        getView().openDoodle(path);
    }
}

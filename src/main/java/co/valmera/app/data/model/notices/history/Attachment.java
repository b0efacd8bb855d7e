package co.valmera.app.data.model.notices.history;

import android.net.Uri;

/**
 * A file attached to something: kept on the backend at its url (id -1 until the backend lists it),
 * or picked on this device (localPath, pathUri) and waiting for its upload (isUploaded: 0 waiting,
 * 1 done, 2 failed).
 */
public class Attachment {

    private int id = -1;
    private String url = "";
    private String fileName;
    private String localPath = "";
    private Uri pathUri;
    private int isUploaded;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Uri getPathUri() {
        return pathUri;
    }

    public void setPathUri(Uri pathUri) {
        this.pathUri = pathUri;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }
}

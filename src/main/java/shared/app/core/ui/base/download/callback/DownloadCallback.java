package shared.app.core.ui.base.download.callback;

/** Told on the main thread where a download was stored, or which one failed. */
public interface DownloadCallback {

    void onDownloadComplete(String result);

    void onDownloadFailed(String fileUrl);
}

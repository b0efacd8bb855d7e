package app.client.core.ui.screens.common.upload;

import co.valmera.app.data.model.notices.history.Attachment;

/**
 * Told how an upload ends: onSuccess on the main thread, onFailure on the upload's own thread.
 */
public interface UploadCallback {

    void onSuccess(Attachment attachment);

    void onProgress(Long progress);

    void onFailure(Exception e);
}

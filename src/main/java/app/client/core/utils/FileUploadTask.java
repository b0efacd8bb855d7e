/*
 * Runs one upload through `DataManager.uploadFile` in `doInBackground`, blocking for the first
 * Attachment it emits. On success, `onPostExecute` hands the Attachment to the callback on the
 * main thread. On failure, the exception is logged and `onFailure` is called from the background
 * thread. The null return then makes `onPostExecute` do nothing.
 */
package app.client.core.utils;

import android.os.AsyncTask;

import java.io.File;

import app.client.core.ui.screens.common.upload.UploadCallback;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.utils.ErrorLogger;

/**
 * Uploads one file to the backend with the user's access token; the callback gets the stored
 * file's URL.
 */
public class FileUploadTask extends AsyncTask<Void, Long, Attachment> {

    private final File file;
    private final String accessToken;
    private final boolean isPublic;
    /**
     * This must be set before `execute`, since both result paths call it without a null check.
     */
    private UploadCallback uploadCallback;

    public FileUploadTask(File file, String accessToken, boolean isPublic) {
        this.file = file;
        this.accessToken = accessToken;
        this.isPublic = isPublic;
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    protected Attachment doInBackground(Void... voids) {
        try {
            return ValmeraApplication.getInstance().getComponent().dataManager()
                    .uploadFile(file, accessToken, isPublic).blockingFirst();
        } catch (Exception e) {
            ErrorLogger.logException(e);
            uploadCallback.onFailure(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Attachment attachment) {
        if (attachment != null) uploadCallback.onSuccess(attachment);
    }
}

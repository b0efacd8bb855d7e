/*
 * Non-cancelable dialog that uploads local files one after another on an IO thread once it starts.
 * On the main thread it then dismisses itself and gives the listener one Attachment per path, in
 * input order. A failed upload is logged and becomes a failed Attachment instead of ending the
 * batch. CANCEL disposes the running chain and reports cancellation.
 */
package co.valmera.app.ui.common.upload;

import android.content.Context;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.utils.ErrorLogger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Uploads files one after another while it shows, then tells each file's outcome: its url and name
 * (isUploaded 1), or isUploaded 2 when it failed; each keeps its local path.
 */
public class UploadAttachmentsDialog extends AlertDialog {

    public interface UploadListener {
        void onUploadCompleted(ArrayList<Attachment> attachmentsArray);

        void onUploadCancelled();
    }

    private final ArrayList<String> localPaths;
    private final DataManager dataManager;
    private final UploadListener listener;
    /**
     * Set in onStart and disposed by the CANCEL handler, so that handler relies on onStart having
     * run.
     */
    private Disposable uploads;

    public UploadAttachmentsDialog(Context context, ArrayList<String> localPaths, DataManager dataManager, UploadListener listener) {
        super(context);
        this.localPaths = localPaths;
        this.dataManager = dataManager;
        this.listener = listener;
        setTitle("Uploading attachments");
        setMessage("Uploading " + localPaths.size() + " files…");
        // Back and outside taps cannot close the dialog, so CANCEL is the user's way out before
        // completion.
        setCancelable(false);
        setButton(BUTTON_NEGATIVE, "CANCEL", (dialog, which) -> {
            uploads.dispose();
            listener.onUploadCancelled();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // concatMap starts the next upload only after the previous one ends, so uploads run in
        // sequence and results keep path order. toList then emits a single list. Example: three
        // paths where the second fails give [uploaded, failed, uploaded].
        uploads = Observable.fromIterable(localPaths).concatMap(this::upload).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attachments -> {
                    dismiss();
                    // Wrapped in a new ArrayList because the listener takes an ArrayList and
                    // toList yields only a List.
                    listener.onUploadCompleted(new ArrayList<>(attachments));
                });
    }

    private Observable<Attachment> upload(String path) {
        File file = new File(path);
        return dataManager.uploadFile(file, dataManager.getAccessToken(), false)
                .map(uploaded -> {
                    Attachment attachment = new Attachment();
                    attachment.setLocalPath(path);
                    attachment.setPathUri(Uri.fromFile(file));
                    attachment.setUrl(uploaded.getUrl());
                    attachment.setFileName(file.getName());
                    attachment.setIsUploaded(1);
                    return attachment;
                })
                .onErrorReturn(error -> {
                    ErrorLogger.logException(error);
                    Attachment attachment = new Attachment();
                    attachment.setLocalPath(path);
                    attachment.setPathUri(Uri.fromFile(file));
                    attachment.setIsUploaded(2);
                    return attachment;
                });
    }
}

/*
 * Runs the profile save on a background thread. First, each item marked for upload has its value,
 * a local file path, replaced by the uploaded file's URL. Then all the sections are saved through
 * Presenter. A null result stands for any failure, and onPostExecute reports the outcome to the
 * view on the main thread.
 */
package shared.app.core.ui.screens.editprofile;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.studentprofile.info.InfoItemModel;
import co.valmera.app.utils.ErrorLogger;

/**
 * Uploads the picked files of a profile section, whose values then become their URLs, and saves
 * the section's fields for the user.
 */
public class SaveProfileTask extends AsyncTask<Void, Void, BaseResponseModel> {

    private final ArrayList<InfoItemModel> subSections;
    private final Presenter<EditProfileView> presenter;
    private final int userId;

    public SaveProfileTask(ArrayList<InfoItemModel> subSections, Presenter<EditProfileView> presenter, int userId) {
        this.subSections = subSections;
        this.presenter = presenter;
        this.userId = userId;
    }

    @Override
    protected BaseResponseModel doInBackground(Void... voids) {
        try {
            for (InfoItemModel item : subSections) {
                // Each item is unmarked right after its upload, so a retry with the same list
                // skips files already sent even if a later step failed.
                if (item.getUploadFile()) {
                    item.setValue(presenter.uploadFile(new File(item.getValue())));
                    item.setUploadFile(false);
                }
            }
            // The saved sections include the URLs written above, not the local paths.
            return presenter.saveProfile(userId, subSections);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BaseResponseModel response) {
        // If the view has gone while the task ran, the result is dropped.
        if (presenter.getView() == null) return;
        if (response != null) {
            presenter.getView().onSaveSuccess(response);
        } else {
            // hideLoading is called only on this failure path.
            presenter.getView().hideLoading();
            presenter.getView().showError("Error saving the details, please try again");
        }
    }
}

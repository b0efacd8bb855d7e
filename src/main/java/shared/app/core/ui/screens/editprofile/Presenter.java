/*
 * Makes the profile editor's backend calls: uploading a file to get its URL, and saving a user's
 * sections. Both block on blockingFirst and throw their errors to the caller, so they must run off
 * the main thread, as SaveProfileTask runs them.
 */
package shared.app.core.ui.screens.editprofile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.studentprofile.info.InfoItemModel;
import co.valmera.app.ui.base.BasePresenter;

/**
 * The profile editor's presenter: the backend calls that SaveProfileTask makes in its own thread.
 */
public class Presenter<V extends EditProfileView> extends BasePresenter<V> {

    @Inject
    public Presenter(DataManager dataManager) {
        super(dataManager);
    }

    /** The uploaded file's URL. */
    public String uploadFile(File file) {
        return getDataManager().uploadFile(file, getDataManager().getAccessToken(), false).blockingFirst().getUrl();
    }

    public BaseResponseModel saveProfile(int userId, ArrayList<InfoItemModel> subSections) {
        HashMap<String, Object> body = new HashMap<>();
        // The sections are sent as they are now, so the values of uploaded files must already be
        // their URLs.
        body.put("subSections", subSections);
        return getDataManager().saveProfile(userId, body).blockingFirst();
    }
}

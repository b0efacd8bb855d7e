/*
 * The profile editor screen as InfoAdapter and SaveProfileTask call it: item changes, the save's
 * outcome, opening a file, and errors.
 */
package shared.app.core.ui.screens.editprofile;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.studentprofile.info.InfoItemModel;

public interface EditProfileView {

    void updateItem(int position, InfoItemModel item, boolean hasToNotify);

    void resetItem(int position);

    void onSaveSuccess(BaseResponseModel baseResponseModel);

    void openAttachment(InfoItemModel item);

    void hideLoading();

    void showError(String message);
}

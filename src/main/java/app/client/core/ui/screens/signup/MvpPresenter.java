package app.client.core.ui.screens.signup;

import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.ChatConstants.UserType;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ErrorLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The signup screen's presenter: signs the user up and tells where the new session goes.
 */
public class MvpPresenter<V extends SignupView> extends BasePresenter<V> {

    @Inject
    public MvpPresenter(DataManager dataManager) {
        super(dataManager);
    }

    public boolean isStudent() {
        return getDataManager().getCurrentUser().getType() == UserType.STUDENT.getValue();
    }

    /** A parent's account goes through the user check, which picks the child. */
    public boolean needsUserCheck() {
        return getDataManager().getCurrentUser().getType() == UserType.PARENT.getValue();
    }

    /** The screen asks for all of them together, so the answer covers the whole set. */
    public String[] getPermissionsToRequest(String[] permissions) {
        return permissions;
    }

    public boolean isValidEmail(String email) {
        return DateUtils.isValidEmail(email);
    }

    public String getAccessToken() {
        return getDataManager().getAccessToken();
    }

    /**
     * Signs up on the backend, which keeps the user and answers with the new session, or asks for
     * the mobile number to be verified first.
     */
    public void signUp(int loginType, int userType, String name, String countryDialCode, String mobile, String email,
                       String otpToken, String profilePicUrl, long sessionId) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("loginType", loginType);
        body.put("type", userType);
        body.put("name", name);
        body.put("countryCode", countryDialCode);
        body.put("mobile", mobile);
        body.put("email", email);
        body.put("otpToken", otpToken);
        body.put("imageUrl", profilePicUrl);
        body.put("sessionId", sessionId);
        getCompositeDisposable().add(getDataManager().signUp(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    if (answer.has("otpRequired")) {
                        getView().navigateToOtp();
                    } else {
                        getView().navigateToHome();
                    }
                }, error -> {
                    ErrorLogger.logException(error);
                    getView().showError("Signup failed, please try again");
                }));
    }
}

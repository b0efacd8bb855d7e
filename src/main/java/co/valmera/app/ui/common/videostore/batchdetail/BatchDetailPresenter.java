/*
 * Turns the course screen's requests into DataManager calls and hands each answer back to the
 * BatchDetailView. Most requests go through call, which runs the request on the io scheduler,
 * delivers the answer on the main thread, adds the subscription to the presenter's composite
 * disposable, and turns any failure into a logged error plus a generic toast. fetchTabsSettings
 * replaces a failure with empty settings, so the refresh spinner still stops. The user checks read
 * the current user from DataManager on every call and keep no copy of it.
 */
package co.valmera.app.ui.common.videostore.batchdetail;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.OrganizationModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.ChatConstants.UserType;
import co.valmera.app.utils.ChatConstants.YesNoFlag;
import co.valmera.app.utils.ErrorLogger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * An online course's presenter: its tabs and survey, buying it, and its creator's changes.
 */
public class BatchDetailPresenter<V extends BatchDetailView> extends BasePresenter<V> {

    /**
     * DataManager is injected and kept by BasePresenter; every request and user lookup here goes
     * through getDataManager.
     */
    @Inject
    public BatchDetailPresenter(DataManager dataManager) {
        super(dataManager);
    }

    public boolean isStudent() {
        UserBaseModel user = getCurrentUser();
        // If there is no current user, this returns false, and so do isTutor and isTutorPremium,
        // so callers need no null check.
        return user != null && user.getType() == UserType.STUDENT.getValue();
    }

    public boolean isTutor() {
        UserBaseModel user = getCurrentUser();
        return user != null && user.getType() == UserType.TUTOR.getValue();
    }

    public boolean isTutorPremium() {
        UserBaseModel user = getCurrentUser();
        // Only the premium flag is compared, so the user's type does not affect the result.
        return user != null && user.getPremiumStatus() == YesNoFlag.YES.getValue();
    }

    public UserBaseModel getCurrentUser() {
        return getDataManager().getCurrentUser();
    }

    public OrganizationModel getOrganizationDetails() {
        return getDataManager().getOrganization();
    }

    public boolean shouldShowSurvey(String hash) {
        // The boolean comes straight from markSurveyShown for this hash; the presenter adds no
        // logic of its own.
        return getDataManager().markSurveyShown(hash);
    }

    public void fetchSurveyHash(Context context, String courseId) {
        // Integer.parseInt runs before any request is made, so a non-numeric courseId throws
        // NumberFormatException to the caller rather than reaching the error toast.
        call(getDataManager().getCourseSurvey(Integer.parseInt(courseId)), answer -> getView().onSurveyHashFetched(answer.get("hash").getAsString()));
    }

    /** The course's tabs, with the pull-to-refresh spinner running meanwhile; none when they cannot be had. */
    public void fetchTabsSettings(int courseId) {
        getView().startRefreshing();
        getCompositeDisposable().add(getDataManager().getCourseTabs(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(error -> {
                    ErrorLogger.logException(error);
                    return new BatchTabsOrderSettings();
                })
                .subscribe(settings -> {
                    getView().onTabsSettingsFetched(settings);
                    getView().delayStopRefreshing();
                }));
    }

    /** An order of the course, at the amount after any coupon; the backend says whether to recommend a bundle first. */
    public void createOrder(int courseId, String redemptionId, long amount, String couponCode, int couponStatus, String orderId) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("redemptionId", redemptionId);
        body.put("amount", amount);
        body.put("couponCode", couponCode);
        body.put("couponStatus", couponStatus);
        body.put("orderId", orderId);
        call(getDataManager().createOrder(courseId, body), answer -> {
            // The recommend flag is delivered before the order id, so the view already has the
            // flag when onOrderCreated runs.
            getView().onRecommendFlagFetched(answer.get("recommend").getAsBoolean());
            getView().onOrderCreated(answer.get("orderId").getAsString());
        });
    }

    /** Checks the payment of the order with the backend: a paid order buys the course. */
    public void verifyPayment(String orderId, String razorpayOrderId, long amount, boolean defaultStateSet, String stateName,
                              String stateKey, int couponStatus, String redemptionId, String couponCode) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("razorpayOrderId", razorpayOrderId);
        body.put("amount", amount);
        body.put("defaultStateSet", defaultStateSet);
        body.put("stateName", stateName);
        body.put("stateKey", stateKey);
        body.put("couponStatus", couponStatus);
        body.put("redemptionId", redemptionId);
        body.put("couponCode", couponCode);
        // The order id goes to verifyPayment as its own argument, while the body carries
        // razorpayOrderId, amount, state and coupon details. A false "purchased" answer leaves the
        // screen as it is and only shows a toast.
        call(getDataManager().verifyPayment(orderId, body), answer -> {
            if (answer.get("purchased").getAsBoolean()) {
                getView().onCoursePurchased();
            } else {
                getView().toast("Payment not received");
            }
        });
    }

    /** Publishes (1) or unpublishes the course, then shows it again as it now is. */
    public void updatePublishStatus(int courseId, int status) {
        call(getDataManager().updatePublishStatus(courseId, status), answer -> getView().restartWithCourse());
    }

    public void updatePermissions(int courseId, ArrayList<ResellPermissionModel> permissions) {
        // After a successful update the screen restarts with the course; a failure changes nothing
        // but the toast.
        call(getDataManager().updatePermissions(courseId, permissions), answer -> getView().restartWithCourse());
    }

    private <T> void call(Observable<T> request, Consumer<T> onAnswer) {
        // Every request passed here is subscribed on the io scheduler and observed on the main
        // thread, so both the answer handler and the error handler can touch the view.
        getCompositeDisposable().add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onAnswer, error -> {
                    ErrorLogger.logException(error);
                    getView().toast("Something went wrong, please try again");
                }));
    }
}

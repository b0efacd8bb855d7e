/*
 * Holds a private SharedPreferences file and one Retrofit ApiService, built in the constructor
 * with Gson conversion and RxJava2 call adapters. The session getters read the preferences on each
 * call and parse stored JSON with a new Gson, so they reflect the latest writes. `signUp` is the
 * method here that writes the session. The backend methods return Observables that callers
 * subscribe to, and several of them add the stored user id themselves. `markSurveyShown` keeps a
 * set of survey hashes so that each survey is offered once.
 */
package co.valmera.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.OrganizationModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.videostore.content.ContentBaseModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.network.ApiService;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.cef.R;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one source of app data: the session kept in SharedPreferences and every backend call.
 * The backend's address is the string resource base_url unless the preferences hold a value of
 * the same name.
 */
@Singleton
public class DataManager {

    public static final String PREFERENCES = "valmera_session";
    /**
     * This key is read only in the constructor. Changing the stored address therefore affects only
     * a DataManager built afterwards.
     */
    public static final String BASE_URL = "base_url";
    public static final String USER_ID = "user_id";
    public static final String ORGANIZATION = "organization";
    public static final String CURRENT_USER = "current_user";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String SHOWN_SURVEYS = "shown_surveys";

    private final SharedPreferences preferences;
    /**
     * Retrofit's `baseUrl` rejects a URL that does not end in '/', so a stored override must keep
     * that trailing slash.
     */
    private final String baseUrl;
    private final ApiService apiService;

    @Inject
    public DataManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // A stored preference wins over the resource; the resource is only the default.
        baseUrl = preferences.getString(BASE_URL, context.getString(R.string.base_url));
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getCurrentUserId() {
        // Returns 0 when no user is stored. Calls that add the user id, such as `getBatch`, then
        // send 0.
        return preferences.getInt(USER_ID, 0);
    }

    /** The signed-in user, or null. */
    public UserBaseModel getCurrentUser() {
        // Gson returns null for a null string, which is how a missing user becomes null.
        return new Gson().fromJson(preferences.getString(CURRENT_USER, null), UserBaseModel.class);
    }

    public String getAccessToken() {
        return preferences.getString(ACCESS_TOKEN, null);
    }

    /** The signed-in user's organisation, or null. */
    public OrganizationModel getOrganization() {
        return new Gson().fromJson(preferences.getString(ORGANIZATION, null), OrganizationModel.class);
    }

    /** Signs up; a session in the answer ({accessToken, user, organization}) becomes the app's session. */
    public Observable<JsonObject> signUp(HashMap<String, Object> body) {
        return apiService.signUp(body).doOnNext(answer -> {
            // An answer without "user", such as one asking for OTP, leaves the session as it was.
            // Because this runs in `doOnNext`, the session is stored before the subscriber sees
            // the answer. `apply` updates the in-memory values at once, so reads made in the
            // subscriber already see the new user.
            if (!answer.has("user")) return;
            JsonObject user = answer.getAsJsonObject("user");
            // When "user" is present, "userId", "accessToken" and "organization" must be present
            // too. A missing one throws here, and the subscriber gets an error instead of the
            // answer. The organisation is kept as JSON text for `getOrganization` to parse.
            preferences.edit().putInt(USER_ID, user.get("userId").getAsInt()).putString(CURRENT_USER, user.toString())
                    .putString(ACCESS_TOKEN, answer.get("accessToken").getAsString())
                    .putString(ORGANIZATION, answer.get("organization").toString()).apply();
        });
    }

    /** Stores the file on the backend; the answer holds its URL. */
    public Observable<Attachment> uploadFile(File file, String accessToken, boolean isPublic) {
        // Sends the whole file as an octet-stream body under its own file name.
        return apiService.uploadFile(accessToken, file.getName(), isPublic,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    /** Keeps the fields of a profile section ({subSections}) for the user. */
    public Observable<BaseResponseModel> saveProfile(int userId, HashMap<String, Object> body) {
        return apiService.saveProfile(userId, body);
    }

    /** The batch, with what the signed-in user may do in it as a co-owner. */
    public Observable<BatchList> getBatch(String batchCode) {
        // The user id lets the answer reflect this user's rights as a co-owner.
        return apiService.getBatch(batchCode, getCurrentUserId());
    }

    public Observable<JsonObject> getBatchSurvey(String batchCode) {
        return apiService.getBatchSurvey(batchCode);
    }

    /** Notes that the survey of this hash was shown; false when it had been before. */
    public boolean markSurveyShown(String hash) {
        // The set from `getStringSet` must not be modified, so it is copied before adding.
        Set<String> shown = new HashSet<>(preferences.getStringSet(SHOWN_SURVEYS, new HashSet<>()));
        // `add` is false for a hash already stored. A second call with the same hash therefore
        // returns false and writes nothing.
        if (!shown.add(hash)) return false;
        preferences.edit().putStringSet(SHOWN_SURVEYS, shown).apply();
        return true;
    }

    /** A page of the signed-in tutor's batches: archived ones (batchType 1) or the others. */
    public Observable<BatchesListingModel.TotalBatchesNew> getBatches(int batchType, String query, String sortField, int page) {
        // Only 1 maps to true, meaning archived; 0, 2 or any other value asks for the others.
        return apiService.getBatches(getCurrentUserId(), batchType == 1, query, sortField, page);
    }

    public Observable<BatchTabsOrderSettings> getBatchTabsOrder(String batchCode) {
        return apiService.getBatchTabsOrder(batchCode);
    }

    public Observable<BatchTabsOrderSettings> getCourseTabs(int courseId) {
        return apiService.getCourseTabs(courseId);
    }

    public Observable<JsonObject> getCourseSurvey(int courseId) {
        return apiService.getCourseSurvey(courseId);
    }

    /** The course as the signed-in user sees it. */
    public Observable<GetOverviewModel> getCourseOverview(int courseId) {
        return apiService.getCourseOverview(courseId, getCurrentUserId());
    }

    public Observable<ArrayList<ContentBaseModel>> getCourseContent(int courseId) {
        return apiService.getCourseContent(courseId);
    }

    public Observable<JsonObject> applyCoupon(int courseId, String couponCode) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("code", couponCode);
        return apiService.applyCoupon(courseId, body);
    }

    /** An order of the course for the signed-in user. */
    public Observable<JsonObject> createOrder(int courseId, HashMap<String, Object> body) {
        // This writes into the caller's map, so the caller's body gains "userId" too.
        body.put("userId", getCurrentUserId());
        return apiService.createOrder(courseId, body);
    }

    public Observable<JsonObject> verifyPayment(String orderId, HashMap<String, Object> body) {
        return apiService.verifyPayment(orderId, body);
    }

    public Observable<JsonObject> updatePublishStatus(int courseId, int status) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("status", status);
        return apiService.updatePublishStatus(courseId, body);
    }

    public Observable<JsonObject> updatePermissions(int courseId, ArrayList<ResellPermissionModel> permissions) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("permissions", permissions);
        return apiService.updatePermissions(courseId, body);
    }

    public Observable<AssignmentStudentDetail> getStudentHomework(String batchId, int hwId, int studentHwId) {
        // ApiService takes the ids in a different order from this method: `hwId`, `studentHwId`,
        // then `batchId`.
        return apiService.getStudentHomework(hwId, studentHwId, batchId);
    }

    public Observable<JsonObject> saveHomeworkStatus(String batchId, int hwId, int studentHwId, JsonObject body) {
        return apiService.saveHomeworkStatus(hwId, studentHwId, batchId, body);
    }

    public Observable<JsonObject> remindToSubmit(String batchId, int hwId, int studentHwId) {
        return apiService.remindToSubmit(hwId, studentHwId, batchId);
    }

    /** {source, sourceId, duration}: seconds of the video watched. */
    public Observable<JsonObject> sendWatchTime(String videoId, HashMap<String, Object> body) {
        return apiService.sendWatchTime(videoId, body);
    }

    /** Whether batches of unpaid owners are locked: unless an organisation says otherwise. */
    public boolean isPremiumEnabled() {
        // With no organisation stored this is true, so unpaid owners' batches count as locked.
        return getOrganization() == null || getOrganization().isPremiumEnabled();
    }

    public Observable<CouponBaseModel> getCoupon(String code) {
        return apiService.getCoupon(code);
    }

    public Observable<BatchStats> getTestStats(int batchTestId) {
        return apiService.getTestStats(batchTestId);
    }

    public Observable<JsonObject> submitMarks(int batchTestId, HashMap<String, Object> body) {
        return apiService.submitMarks(batchTestId, body);
    }

    public Observable<JsonObject> submitEditedMarks(int batchTestId, HashMap<String, Object> body) {
        return apiService.submitEditedMarks(batchTestId, body);
    }

    public Observable<JsonObject> deleteTest(int batchTestId, String batchCode) {
        return apiService.deleteTest(batchTestId, batchCode);
    }
}

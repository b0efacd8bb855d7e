package co.valmera.app.data.network;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.videostore.content.ContentBaseModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend calls, made through {@link co.valmera.app.data.DataManager}.
 */
public interface ApiService {

    /** The stored coupon with this code (any case); its data holds no coupon when the code is free. */
    @GET("coupons/{code}")
    Observable<CouponBaseModel> getCoupon(@Path("code") String code);

    @GET("tests/{batchTestId}/stats")
    Observable<BatchStats> getTestStats(@Path("batchTestId") int batchTestId);

    /** The first marks of a test: {sectionSize, marks: [section scores of each student]}; answers {marksThroughSMS}. */
    @POST("tests/{batchTestId}/marks")
    Observable<JsonObject> submitMarks(@Path("batchTestId") int batchTestId, @Body HashMap<String, Object> body);

    /** Changed marks: {sectionSize, publishResult, studentMarks}; answers {marksThroughSMS}. */
    @PUT("tests/{batchTestId}/marks")
    Observable<JsonObject> submitEditedMarks(@Path("batchTestId") int batchTestId, @Body HashMap<String, Object> body);

    @DELETE("tests/{batchTestId}")
    Observable<JsonObject> deleteTest(@Path("batchTestId") int batchTestId, @Query("batchCode") String batchCode);

    /** A new user: answers {accessToken, user}, or {otpRequired} while the mobile is not verified. */
    @POST("users")
    Observable<JsonObject> signUp(@Body HashMap<String, Object> body);

    /** Stores a file sent with a signed-in user's token; answers its url. */
    @POST("files")
    Observable<Attachment> uploadFile(@Header("Authorization") String accessToken, @Query("name") String name,
                                      @Query("public") boolean isPublic, @Body RequestBody file);

    /** Keeps each field's value for the user, by its key. */
    @PUT("users/{userId}/profile")
    Observable<BaseResponseModel> saveProfile(@Path("userId") int userId, @Body HashMap<String, Object> body);

    /** The batch, with batchCoownerSettings: what this user may do in it as a co-owner. */
    @GET("batches/{batchCode}")
    Observable<BatchList> getBatch(@Path("batchCode") String batchCode, @Query("userId") int userId);

    /** {hash}: the batch's survey, empty when it has none. */
    @GET("batches/{batchCode}/survey")
    Observable<JsonObject> getBatchSurvey(@Path("batchCode") String batchCode);

    /** {data: {tabs}}: the tabs its owner ordered, none when the owner kept the default. */
    @GET("batches/{batchCode}/tabs")
    Observable<BatchTabsOrderSettings> getBatchTabsOrder(@Path("batchCode") String batchCode);

    /**
     * A page of the batches the tutor owns or co-owns, archived or not, whose name holds the query
     * (any case), sorted by createdAt (newest first) or batchName; with the counts and hasNextPage.
     */
    @GET("tutors/{userId}/batches")
    Observable<BatchesListingModel.TotalBatchesNew> getBatches(@Path("userId") int userId, @Query("archived") boolean archived,
                                                               @Query("query") String query, @Query("sort") String sortField, @Query("page") int page);

    @GET("courses/{courseId}/tabs")
    Observable<BatchTabsOrderSettings> getCourseTabs(@Path("courseId") int courseId);

    /** {hash}: the course's survey, empty when it has none. */
    @GET("courses/{courseId}/survey")
    Observable<JsonObject> getCourseSurvey(@Path("courseId") int courseId);

    /** The course for this user: whether they own, resell or bought it, and what they may do. */
    @GET("courses/{courseId}/overview")
    Observable<GetOverviewModel> getCourseOverview(@Path("courseId") int courseId, @Query("userId") int userId);

    @GET("courses/{courseId}/content")
    Observable<ArrayList<ContentBaseModel>> getCourseContent(@Path("courseId") int courseId);

    /** {code}: answers {redemptionId, amount}, the price after the coupon; 404 when it does not apply. */
    @POST("courses/{courseId}/coupons")
    Observable<JsonObject> applyCoupon(@Path("courseId") int courseId, @Body HashMap<String, Object> body);

    /** {userId, amount, couponCode, couponStatus, redemptionId, orderId}: answers {orderId, recommend}. */
    @POST("courses/{courseId}/orders")
    Observable<JsonObject> createOrder(@Path("courseId") int courseId, @Body HashMap<String, Object> body);

    /** The payment of an order: answers {purchased}, true only when the order was paid. */
    @POST("orders/{orderId}/verify")
    Observable<JsonObject> verifyPayment(@Path("orderId") String orderId, @Body HashMap<String, Object> body);

    /** {status}: 1 publishes the course. */
    @PUT("courses/{courseId}/publish")
    Observable<JsonObject> updatePublishStatus(@Path("courseId") int courseId, @Body HashMap<String, Object> body);

    /** {permissions}: what the tutors who resell the course may do. */
    @PUT("courses/{courseId}/permissions")
    Observable<JsonObject> updatePermissions(@Path("courseId") int courseId, @Body HashMap<String, Object> body);

    @GET("homeworks/{hwId}/submissions/{studentHwId}")
    Observable<AssignmentStudentDetail> getStudentHomework(@Path("hwId") int hwId, @Path("studentHwId") int studentHwId,
                                                           @Query("batchId") String batchId);

    /** {sendSMS, remarks, status, remarkAttachments: [{id (kept ones), attachment, filename}]}. */
    @PUT("homeworks/{hwId}/submissions/{studentHwId}")
    Observable<JsonObject> saveHomeworkStatus(@Path("hwId") int hwId, @Path("studentHwId") int studentHwId,
                                              @Query("batchId") String batchId, @Body JsonObject body);

    @POST("homeworks/{hwId}/submissions/{studentHwId}/remind")
    Observable<JsonObject> remindToSubmit(@Path("hwId") int hwId, @Path("studentHwId") int studentHwId, @Query("batchId") String batchId);

    /** {source, sourceId, duration}: seconds of the video watched. */
    @POST("videos/{videoId}/watch-time")
    Observable<JsonObject> sendWatchTime(@Path("videoId") String videoId, @Body HashMap<String, Object> body);
}

/*
 * Opens the online course detail screen under Robolectric, either from the store's extras or from
 * a link, then waits for the tab pager and the overview data. `course()` edits the course the test
 * backend returns, so each test shapes that course before opening the screen. Helpers read tab
 * titles, find overview buttons by their text, and skip the survey screen the activity may start.
 * The tests cover the tabs and owner options, link handling, default tabs, buying with a coupon
 * and state, bundle recommendation, publishing, and local broadcasts that reload content or add
 * announcements.
 */
package co.valmera.app.ui.common.videostore.batchdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.ScreenTest;
import co.valmera.app.ui.common.checkUser.CheckUserActivity;
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentFragment;
import co.valmera.app.ui.common.videostore.batchdetail.overview.OverviewFragment;
import co.valmera.cef.R;

@RunWith(RobolectricTestRunner.class)
public class OnlineBatchDetailActivityTest extends ScreenTest {

    /**
     * OWNER gets the info menu and the publish action, while STUDENT does not. COURSE is the id
     * sent as PARAM_COURSE_ID, and the link in the link test carries the same number.
     */
    static final int OWNER = 1, STUDENT = 101, COURSE = 42;

    /** What the course store opens a course with. */
    public static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity.class)
                .putExtra("PARAM_COURSE_ID", COURSE).putExtra("PARAM_COURSE_NAME", "JEE Physics Crash Course");
    }

    JsonObject course() {
        return backend.data.getAsJsonArray("courses").get(0).getAsJsonObject();
    }

    /**
     * Kept so a test can drive the lifecycle after opening, as the broadcast test does with pause
     * and stop.
     */
    ActivityController<OnlineBatchDetailActivity> controller;

    OnlineBatchDetailActivity open(Integer user, Intent intent) {
        if (user != null) logIn(user);
        controller = Robolectric.buildActivity(OnlineBatchDetailActivity.class, intent).setup();
        OnlineBatchDetailActivity activity = controller.get();
        // Each wait also ends if the activity finishes, so a screen that closes itself does not
        // stall the test. The pager gets an adapter once the course loads, and the overview page
        // then reports its data as loaded.
        waitUntil(() -> activity.isFinishing() || pager(activity).getAdapter() != null);
        waitUntil(() -> activity.isFinishing() || ((OverviewFragment) adapter(activity).getItem(0)).isDataLoaded());
        return activity;
    }

    static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    static co.valmera.app.ui.common.components.pager.BatchPagerAdapter adapter(Activity activity) {
        return (co.valmera.app.ui.common.components.pager.BatchPagerAdapter) pager(activity).getAdapter();
    }

    static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter(activity).getCount(); i++) titles.add(adapter(activity).getPageTitle(i).toString());
        return titles;
    }

    /** The screens the activity started, skipping the course survey the first opening shows. */
    static ShadowActivity.IntentForResult started(Activity activity) {
        // Recurses past every queued survey start and returns null when nothing else was started.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        return next != null && next.intent.getComponent().getClassName().equals(SMSurveyActivity.class.getName()) ? started(activity) : next;
    }

    static View overviewButton(Activity activity, int text) {
        // Matches buttons in the overview page by their visible text against the string resource,
        // and throws AssertionError if none matches.
        ViewGroup items = adapter(activity).getItem(0).requireView().findViewById(R.id.ll_tab_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && ((TextView) items.getChildAt(i)).getText().toString()
                    .equals(activity.getString(text))) return items.getChildAt(i);
        }
        throw new AssertionError("no button " + activity.getString(text));
    }

    @Test
    public void opensTheCourseWithItsTabsAndOverviewAndTheOwnerGetsItsOptions() {
        OnlineBatchDetailActivity activity = open(STUDENT, intent());
        assertEquals(List.of("OVERVIEW", "CONTENT", "ANNOUNCEMENTS", "UPDATES"), titles(activity));
        assertEquals("JEE Physics Crash Course", activity.getSupportActionBar().getTitle().toString());
        assertTrue(((TextView) adapter(activity).getItem(0).requireView().findViewById(R.id.tv_tab_content)).getText().toString().contains("Price: 4999"));
        // A student gets no info icon.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_info).getVisibility());

        OnlineBatchDetailActivity owner = open(OWNER, intent());
        assertEquals(View.VISIBLE, owner.findViewById(R.id.iv_info).getVisibility());
        owner.findViewById(R.id.iv_info).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("Edit reseller permissions", ((TextView) options.findViewById(R.id.tv_option_2)).getText().toString());
        assertEquals(View.VISIBLE, options.findViewById(R.id.tv_option_6).getVisibility());
        options.findViewById(R.id.tv_option_2).performClick();
        ShadowActivity.IntentForResult permissions = started(owner);
        assertEquals(CourseEditPermissionsActivity.class.getName(), permissions.intent.getComponent().getClassName());
        // Editing reseller permissions starts the permissions screen with request code 12323.
        assertEquals(12323, permissions.requestCode);

        // The result hands back the same list that was sent. The course's sharedPermissions is
        // reset to empty so the wait can only pass once the screen has posted one entry.
        Intent changed = new Intent().putExtra("PARAM_PERMISSIONS_LIST", permissions.intent.<android.os.Parcelable>getParcelableArrayListExtra("PARAM_PERMISSIONS_LIST"));
        course().add("sharedPermissions", new JsonArray());
        shadowOf(owner).receiveResult(permissions.intent, Activity.RESULT_OK, changed);
        waitUntil(() -> course().getAsJsonArray("sharedPermissions").size() == 1);
    }

    @Test
    public void aLinkOpensTheCourseAndTabForASignedInUserAndCheckUserOtherwise() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://courses.valmera.example/courses/online/42/announcement"));
        // The link ends with the course id and "announcement", which opens page 2, ANNOUNCEMENTS.
        OnlineBatchDetailActivity activity = open(STUDENT, link);
        waitUntil(() -> pager(activity).getCurrentItem() == 2);

        logOut();
        OnlineBatchDetailActivity anonymous = Robolectric.buildActivity(OnlineBatchDetailActivity.class, link).setup().get();
        // Without a signed-in user, the link goes to CheckUserActivity and the screen closes.
        assertEquals(CheckUserActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());
        assertTrue(anonymous.isFinishing());

        logIn(STUDENT);
        // A link whose id part is not a number shows the load error and closes.
        OnlineBatchDetailActivity bad = Robolectric.buildActivity(OnlineBatchDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://courses.valmera.example/courses/online/physics"))).setup().get();
        assertTrue(ShadowToast.showedToast("Error loading!!"));
        assertTrue(bad.isFinishing());
    }

    @Test
    public void withoutTabSettingsTheDefaultTabsShowAndTheRequestedOneOpens() {
        course().remove("tabs");
        OnlineBatchDetailActivity activity = open(STUDENT, intent().putExtra("PARAM_TAB", "student"));
        // With no "tabs" on the course, the fourth tab is STUDENTS, and PARAM_TAB "student"
        // selects it at index 3.
        assertEquals(List.of("OVERVIEW", "CONTENT", "ANNOUNCEMENTS", "STUDENTS"), titles(activity));
        waitUntil(() -> pager(activity).getCurrentItem() == 3);
    }

    @Test
    public void buyingAsksForAStateThenPaysAndOnlyAPaidOrderBuysTheCourse() {
        OnlineBatchDetailActivity activity = open(STUDENT, intent());
        ((EditText) adapter(activity).getItem(0).requireView().findViewById(R.id.et_coupon_code)).setText("WELCOME10");
        overviewButton(activity, R.string.apply_coupon).performClick();
        // With the coupon applied, the 4999 price becomes 4899.
        waitUntil(() -> "Coupon applied: you pay 4899".equals(ShadowToast.getTextOfLatestToast()));

        overviewButton(activity, R.string.buy_course).performClick();
        // Buying creates one order and shows the state dialog; the test waits for both.
        waitUntil(() -> backend.data.getAsJsonArray("orders").size() == 1 && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_state).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView states = picker.findViewById(R.id.rv_country);
        // Picks the second state row, then confirms with the bottom button, which leads to the
        // payment screen.
        holder(states, 1).itemView.performClick();
        picker.findViewById(R.id.btn_bottom).performClick();

        ShadowActivity.IntentForResult pay = started(activity);
        assertEquals(CommonOnlinePayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(6009, pay.requestCode);
        // The payment gets the discounted 4899 and the order id, and the order keeps the coupon
        // code.
        assertEquals(4899, pay.intent.getLongExtra("PARAM_AMOUNT", 0));
        assertEquals("ORD-1", pay.intent.getStringExtra("PARAM_ID"));
        assertEquals("WELCOME10", backend.data.getAsJsonArray("orders").get(0).getAsJsonObject().get("couponCode").getAsString());

        CommonOnlinePayActivity payment = Robolectric.buildActivity(CommonOnlinePayActivity.class, pay.intent).setup().get();
        // Hands back whatever result the payment screen set, while the order is not yet paid. The
        // screen must then stay open.
        shadowOf(activity).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        waitUntil(() -> true);
        assertFalse(activity.isFinishing());

        // Marks the order paid in the backend, then returns an OK result with the order id,
        // payment id and amount. Only then is a purchase recorded and the screen closed.
        backend.data.getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("paid", true);
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("PARAM_ID", "ORD-1")
                .putExtra("PARAM_RAZORPAY_ID", "pay_1").putExtra("PARAM_AMOUNT", 4899L));
        waitUntil(activity::isFinishing);
        assertEquals(1, backend.data.getAsJsonArray("purchases").size());
        Intent purchased = shadowOf(activity).getNextStartedActivity();
        // The screen starts a new one flagged as purchased, and opening that shows the
        // payment-successful dialog.
        assertTrue(purchased.getBooleanExtra("PARAM_COURSE_PURCHASED", false));
        open(STUDENT, purchased);
        assertEquals("Payment successful", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment_done)).getText().toString());
    }

    @Test
    public void anOrderTheBackendRecommendsABundleForOpensTheRecommendation() {
        // When the course has recommendBundle set, buying opens the bundle recommendation with
        // request code 3842 instead of the state dialog.
        course().addProperty("recommendBundle", true);
        OnlineBatchDetailActivity activity = open(STUDENT, intent());
        overviewButton(activity, R.string.buy_course).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult recommend = started(activity);
        assertEquals(RecommendBundleCourseActivity.class.getName(), recommend.intent.getComponent().getClassName());
        assertEquals(3842, recommend.requestCode);
    }

    @Test
    public void theOwnerPublishesAfterConfirming() {
        OnlineBatchDetailActivity activity = open(OWNER, intent());
        overviewButton(activity, R.string.label_course_publish).performClick();
        // Publishing waits for the positive button, then sets published to 1 and closes the
        // screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(activity::isFinishing);
        assertEquals(1, course().get("published").getAsInt());
    }

    @Test
    public void broadcastsReloadTheContentOnlyWhileShownAndAddAnnouncements() {
        OnlineBatchDetailActivity activity = open(STUDENT, intent());
        ContentFragment content = (ContentFragment) adapter(activity).getItem(1);
        pager(activity).setCurrentItem(1);
        ViewGroup rows = content.requireView().findViewById(R.id.ll_tab_items);
        // The content tab starts with two rows from the seeded course.
        waitUntil(() -> rows.getChildCount() == 2);

        JsonObject lesson = new JsonObject();
        lesson.addProperty("contentId", 3);
        lesson.addProperty("title", "Laws of motion");
        course().getAsJsonArray("contents").add(lesson);
        // The refresh broadcast makes the visible content tab reload from the backend, giving 3
        // rows.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("INTENT_FILTER_REFRESH_CONTENT"));
        waitUntil(() -> rows.getChildCount() == 3);

        // After pause and stop, the same broadcast is ignored. Twenty idle waits give any reload
        // time to run, and the count must stay at 3.
        controller.pause().stop();
        course().getAsJsonArray("contents").add(lesson);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("INTENT_FILTER_REFRESH_CONTENT"));
        for (int i = 0; i < 20; i++) waitUntil(() -> true);
        assertEquals(3, rows.getChildCount());

        pager(activity).setCurrentItem(2);
        ViewGroup notices = adapter(activity).getItem(2).requireView().findViewById(R.id.ll_tab_items);
        // An announcement broadcast adds its item to the announcements tab straight from the
        // extra, with no backend call.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("announcement_broadcast_event").putExtra("param_new_announcement",
                new com.google.gson.Gson().fromJson("{\"noticeId\":5,\"message\":\"Doubt session on Sunday\"}", co.valmera.app.data.model.notices.history.NoticeHistoryItem.class)));
        waitUntil(() -> notices.getChildCount() == 1);
        notices.getChildAt(0).performClick();
        ShadowActivity.IntentForResult preview = started(activity);
        assertEquals(765, preview.requestCode);
        // Tapping it opens the preview with request code 765, flagged as an online course.
        assertTrue(preview.intent.getBooleanExtra("PARAM_IS_ONLINE_COURSE", false));
    }
}

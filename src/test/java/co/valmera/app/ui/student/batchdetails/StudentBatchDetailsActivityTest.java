/*
 * Robolectric tests for the student's batch details screen. Each test logs a student in through
 * the shared ScreenTest helpers and edits the backend's JSON data where a case needs it. It then
 * builds the activity and waits until the view pager has an adapter. The static helpers read the
 * pager back: titles lists the tab captions in pager order, and page turns a caption into its
 * fragment through BatchPagerAdapter.getPosition. Backend edits come before open so that the
 * screen loads the edited data. Assertions then check toolbar text, tab order, which tabs have
 * loaded, and the screens and results the activity starts.
 */
package co.valmera.app.ui.student.batchdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.ScreenTest;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.components.pager.BatchPagerAdapter;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.cef.R;
import com.google.firebase.analytics.FirebaseAnalytics;

@RunWith(RobolectricTestRunner.class)
public class StudentBatchDetailsActivityTest extends ScreenTest {

    /**
     * User ids handed to logIn. With the organization's access check switched on, the second is
     * refused the batch while the first still gets its five tabs.
     */
    static final int STUDENT = 101, STUDENT_WITHOUT_ACCESS = 102;

    /** What a student's batch list opens a batch with. */
    public static Intent intent(String batchCode) {
        // PARAM_BATCH_CODE is the only extra here; tests add param_open_tab to the returned intent
        // when a particular tab should open first.
        return new Intent(RuntimeEnvironment.getApplication(), StudentBatchDetailsActivity.class).putExtra("PARAM_BATCH_CODE", batchCode);
    }

    /**
     * Logs in first so the activity builds for that student, then blocks until the pager has an
     * adapter; the further waitUntil with an already-met condition adds one more wait before the
     * activity is handed back.
     */
    StudentBatchDetailsActivity open(int student, Intent intent) {
        logIn(student);
        StudentBatchDetailsActivity activity = Robolectric.buildActivity(StudentBatchDetailsActivity.class, intent).setup().get();
        waitUntil(() -> activity.viewPager.getAdapter() != null);
        waitUntil(() -> true);
        return activity;
    }

    /**
     * Reads captions straight from the pager's adapter, so the list follows pager order; it needs
     * an adapter to be set, which open waits for.
     */
    static List<String> titles(StudentBatchDetailsActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.viewPager.getAdapter().getCount(); i++) titles.add(activity.viewPager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    /**
     * Turns a caption such as "TESTS" into its position and then into the fragment the adapter
     * holds at that position.
     */
    static BaseFragment page(StudentBatchDetailsActivity activity, String title) {
        BatchPagerAdapter pages = (BatchPagerAdapter) activity.viewPager.getAdapter();
        return (BaseFragment) pages.getItem(pages.getPosition(title));
    }

    /**
     * Casts without a check, so callers pass only views that are TextViews.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void loadsTheBatchThenItsTabsInTheServerOrderAndASelectedTabLoadsOnce() {
        // PHY11 opens the first batch in the backend data, whose server tab list gives the five
        // captions asserted below.
        StudentBatchDetailsActivity activity = open(STUDENT, intent("PHY11"));
        assertEquals("Physics XI", text(activity.tv_toolbar_batch_name));
        assertEquals("Physics", text(activity.tv_toolbar_subject));
        assertEquals("Class XI", text(activity.tv_toolbar_class));
        // A student gets neither the settings button nor the add button.
        assertEquals(View.INVISIBLE, activity.iv_toolbar_settings.getVisibility());
        assertEquals(View.GONE, activity.fab_batch_details.getVisibility());
        assertEquals(List.of("OVERVIEW", "ANNOUNCEMENTS", "TESTS", "VIDEOS", "LIVE CLASSES"), titles(activity));
        // Only the first tab has loaded on opening; its text includes the batch timing from the
        // backend data.
        assertTrue(page(activity, "OVERVIEW").isDataLoaded());
        assertTrue(text(page(activity, "OVERVIEW").requireView().findViewById(R.id.tv_tab_content)).contains("Mon 10:00 AM - 11:00 AM"));

        // TESTS sits at position 2, so selecting that item starts its load, and waiting on
        // isDataLoaded covers the load finishing later.
        BaseFragment tests = page(activity, "TESTS");
        assertFalse(tests.isDataLoaded());
        activity.viewPager.setCurrentItem(2);
        waitUntil(tests::isDataLoaded);
        assertEquals("Nothing here yet", text(tests.requireView().findViewById(R.id.tv_tab_content)));
        // The newest recorded analytics event is the tab click.
        assertTrue(FirebaseAnalytics.getInstance(activity).events.get(FirebaseAnalytics.getInstance(activity).events.size() - 1).contains("Tests tab click"));
        // ANNOUNCEMENTS was never selected and stays unloaded, so selecting one tab loads that tab
        // alone.
        assertFalse(page(activity, "ANNOUNCEMENTS").isDataLoaded());
    }

    @Test
    public void withoutATabOrderTheDefaultTabsShowAndVideosOnlyWithResources() {
        // With the batch's tabs array removed, the screen falls back to its default set of eight
        // captions.
        backend.data.getAsJsonArray("batches").get(0).getAsJsonObject().remove("tabs");
        StudentBatchDetailsActivity activity = open(STUDENT, intent("PHY11"));
        assertEquals(List.of("OVERVIEW", "ATTENDANCE", "ASSIGNMENTS", "ANNOUNCEMENTS", "TESTS", "VIDEOS", "STUDY MATERIAL", "LIVE CLASSES"), titles(activity));

        // Turning resources off for the organization drops only VIDEOS from the default set; a new
        // activity is opened to pick the change up.
        backend.data.getAsJsonObject("organization").addProperty("resourcesEnabled", false);
        activity = open(STUDENT, intent("PHY11"));
        assertEquals(List.of("OVERVIEW", "ATTENDANCE", "ASSIGNMENTS", "ANNOUNCEMENTS", "TESTS", "STUDY MATERIAL", "LIVE CLASSES"), titles(activity));
    }

    @Test
    public void theRequestedTabOpensByItsFragmentOrItsTitle() {
        // The param_open_tab extra is matched against a fragment class name here and against a
        // caption below. "Live classes" selects "LIVE CLASSES" at position 4 despite the differing
        // case. The requested tab is loaded as soon as the screen opens.
        StudentBatchDetailsActivity byFragment = open(STUDENT, intent("PHY11").putExtra("param_open_tab", "AnnouncementHistoryFragment"));
        assertEquals(1, byFragment.viewPager.getCurrentItem());
        assertTrue(page(byFragment, "ANNOUNCEMENTS").isDataLoaded());

        StudentBatchDetailsActivity byTitle = open(STUDENT, intent("PHY11").putExtra("param_open_tab", "Live classes"));
        assertEquals(4, byTitle.viewPager.getCurrentItem());
    }

    @Test
    public void aRecreatedScreenKeepsTheTabsTheSystemRestored() {
        // The controller is kept so recreate runs the full teardown and rebuild; afterwards the
        // fragments the system restored must be the ones the new activity holds.
        logIn(STUDENT);
        ActivityController<StudentBatchDetailsActivity> screen = Robolectric.buildActivity(StudentBatchDetailsActivity.class, intent("PHY11")).setup();
        waitUntil(() -> screen.get().viewPager.getAdapter() != null);
        screen.recreate();
        waitUntil(() -> screen.get().viewPager.getAdapter() != null);
        assertTrue(screen.get().announcementFragment.isAdded());
        assertTrue(page(screen.get(), "TESTS").isAdded());
    }

    @Test
    public void withoutACodeOrWithoutAccessNothingLoads() {
        // No PARAM_BATCH_CODE, so setup shows the error toast and finishes the activity.
        StudentBatchDetailsActivity bare = Robolectric.buildActivity(StudentBatchDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentBatchDetailsActivity.class)).setup().get();
        assertEquals("Error in displaying Batch !!", ShadowToast.getTextOfLatestToast());
        assertTrue(bare.isFinishing());

        // Access checks are switched on before the refused student logs in. With nothing to wait
        // for, twenty plain waits pass, yet the pager still has no adapter and the batch name
        // stays empty.
        backend.data.getAsJsonObject("organization").addProperty("accessCheckRequired", true);
        logIn(STUDENT_WITHOUT_ACCESS);
        StudentBatchDetailsActivity denied = Robolectric.buildActivity(StudentBatchDetailsActivity.class, intent("PHY11")).setup().get();
        for (int i = 0; i < 20; i++) waitUntil(() -> true);
        assertNull(denied.viewPager.getAdapter());
        assertEquals("", text(denied.tv_toolbar_batch_name));

        // The flag is still on, yet STUDENT still gets all five tabs, so the refusal applies per
        // student.
        assertEquals(5, titles(open(STUDENT, intent("PHY11"))).size());
    }

    @Test
    public void anAnnouncementOpensItsPreviewWhoseResultEditsOrRemovesIt() {
        StudentBatchDetailsActivity activity = open(STUDENT, intent("PHY11"));
        Gson gson = new Gson();
        // The notice is added before its tab loads; after the tab is selected it shows as the
        // first row.
        activity.announcementFragment.addNewAnnouncement(gson.fromJson("{\"noticeId\":9,\"message\":\"Test on Friday\"}", NoticeHistoryItem.class));
        activity.viewPager.setCurrentItem(1);
        waitUntil(() -> activity.announcementFragment.isDataLoaded());
        ViewGroup rows = activity.announcementFragment.requireView().findViewById(R.id.ll_tab_items);
        View notice = rows.getChildAt(0);
        assertEquals("Test on Friday", text(notice));

        // Clicking the row starts the preview for a result with request code 765, passing the
        // batch code and the notice under param_notice_item.
        notice.performClick();
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AnnouncementPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(765, preview.requestCode);
        assertEquals("PHY11", preview.intent.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals(9, preview.intent.<NoticeHistoryItem>getParcelableExtra("param_notice_item").getNoticeId());

        // Result code 767 with the same noticeId replaces the row's text. Code 768 removes the
        // row, and with no rows left the tab shows its empty message.
        shadowOf(activity).receiveResult(preview.intent, 767, new Intent().putExtra("param_notice_item",
                gson.fromJson("{\"noticeId\":9,\"message\":\"Test moved to Saturday\"}", NoticeHistoryItem.class)));
        assertEquals("Test moved to Saturday", text(rows.getChildAt(0)));
        shadowOf(activity).receiveResult(preview.intent, 768, new Intent().putExtra("param_notice_item",
                gson.fromJson("{\"noticeId\":9}", NoticeHistoryItem.class)));
        assertEquals(0, rows.getChildCount());
        assertEquals("No announcements yet", text(activity.announcementFragment.requireView().findViewById(R.id.tv_tab_content)));
    }

    @Test
    public void timingsOpenInStudentModeAndBackFinishesWithOk() {
        StudentBatchDetailsActivity activity = open(STUDENT, intent("PHY11"));
        // Timings open in student mode with batch id 11, taken from the backend data for PHY11.
        activity.openBatchTimings();
        Intent timings = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatchTimingActivity.class.getName(), timings.getComponent().getClassName());
        assertTrue(timings.getBooleanExtra("PARAM_IS_STUDENT", false));
        assertEquals(11, timings.getIntExtra("PARAM_BATCH_ID", 0));

        // Back finishes the screen with RESULT_OK.
        click(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}

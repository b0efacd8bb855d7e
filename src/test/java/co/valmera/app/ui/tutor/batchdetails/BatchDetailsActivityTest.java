/*
 * Robolectric tests for the tutor's batch details screen, covering owner and co-owner roles,
 * premium and archive gates, tab loading, the add button, and the results other screens send back.
 * Each test edits the first batch in the backend JSON, logs a tutor in, builds the activity and
 * waits for the pager adapter. The started helper drains the started-activity queue past the
 * feedback survey the screen opens on its first showing, so a check sees the screen a click
 * caused; each call consumes what it reads. Results go back through receiveResult with the intent
 * that was started, and the activity matches them to the request code it used.
 */
package co.valmera.app.ui.tutor.batchdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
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

import app.core.main.utils.events.BatchChangedEvent;
import app.core.main.utils.events.ReloadEvent;
import co.valmera.app.ScreenTest;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.RequestedStudentsActivity;
import co.valmera.app.ui.tutor.batchdetails.tests.create.CreateTestActivity;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.cef.R;
import com.google.firebase.analytics.FirebaseAnalytics;

@RunWith(RobolectricTestRunner.class)
public class BatchDetailsActivityTest extends ScreenTest {

    /**
     * OWNER and CO_OWNER are user ids for logIn. ANNOUNCEMENTS and TESTS are pager positions in
     * the server's tab order.
     */
    static final int OWNER = 1, CO_OWNER = 2, ANNOUNCEMENTS = 1, TESTS = 2;
    final Gson gson = new Gson();

    /** What a tutor's batch list opens a batch with. */
    public static Intent intent(String batchCode) {
        return new Intent(RuntimeEnvironment.getApplication(), BatchDetailsActivity.class).putExtra("PARAM_BATCH_CODE", batchCode);
    }

    JsonObject batch() {
        // Every edit in these tests goes to this first batch, the one PHY11 opens, and must come
        // before open to take effect.
        return backend.data.getAsJsonArray("batches").get(0).getAsJsonObject();
    }

    /** The owner has bought premium: the batch comes with the owner's premium status YES. */
    void ownerBuysPremium() {
        batch().addProperty("ownerPremiumStatus", 1);
    }

    /**
     * Same order as on the student screen: log in, build, wait for the adapter, then one more wait
     * with an already-met condition.
     */
    BatchDetailsActivity open(int tutor, Intent intent) {
        logIn(tutor);
        BatchDetailsActivity activity = Robolectric.buildActivity(BatchDetailsActivity.class, intent).setup().get();
        waitUntil(() -> activity.viewPager.getAdapter() != null);
        waitUntil(() -> true);
        return activity;
    }

    /** The screens the activity started, skipping the survey the first opening shows. */
    static Intent started(Activity activity) {
        // Recursion skips survey intents one at a time. An empty queue yields null, which tests
        // use to assert that nothing else started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(SMSurveyActivity.class.getName()) ? started(activity) : next;
    }

    static List<String> titles(BatchDetailsActivity activity) {
        List<String> titles = new ArrayList<>();
        // Reads the activity's own pagerAdapter field, so captions come in pager order.
        for (int i = 0; i < activity.pagerAdapter.getCount(); i++) titles.add(activity.pagerAdapter.getPageTitle(i).toString());
        return titles;
    }

    @Test
    public void showsTheBatchWithTheOwnersRoleAndTabsInOrderAndLoadsASelectedTab() {
        // Premium is set first; without it the owner meets the upgrade wall of the next test
        // instead of the tabs.
        ownerBuysPremium();
        BatchDetailsActivity activity = open(OWNER, intent("PHY11"));
        assertEquals("Physics XI", activity.tv_toolbar_batch_name.getText().toString());
        // The class slot shows the role, OWNER here, and the subject line is hidden.
        assertEquals("OWNER", activity.tv_toolbar_class.getText().toString());
        assertEquals(View.GONE, activity.tv_toolbar_subject.getVisibility());
        assertEquals(List.of("OVERVIEW", "ANNOUNCEMENTS", "TESTS", "VIDEOS", "LIVE CLASSES", "STUDENTS"), titles(activity));

        assertFalse(activity.testsFragment.isDataLoaded());
        // Selecting TESTS loads that tab and shows the add button, so the wait is on the button
        // turning visible.
        activity.viewPager.setCurrentItem(TESTS);
        waitUntil(() -> activity.fab_batch_details.getVisibility() == View.VISIBLE);
        assertTrue(activity.testsFragment.isDataLoaded());
        List<String> events = FirebaseAnalytics.getInstance(activity).events;
        // The log holds a batch_tab event naming TESTS somewhere, and the tab click as its newest
        // entry.
        assertTrue(events.stream().anyMatch(e -> e.startsWith("batch_tab") && e.contains("batchTab=TESTS")));
        assertTrue(events.get(events.size() - 1).contains("Tests tab click"));

        // On TESTS the add button starts test creation, marked with FAB as its source.
        click(activity.fab_batch_details);
        Intent create = started(activity);
        assertEquals(CreateTestActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("FAB", create.getStringExtra("PARAM_SOURCE"));
    }

    @Test
    public void anUnpaidOwnerMeetsTheUpgradeWallOthersTheExpiredErrorAndAnArchivedBatchItsMessage() {
        // Without premium the owner gets UpgradeProTutorFragment, and the settings button starts
        // nothing besides the survey.
        BatchDetailsActivity owner = open(OWNER, intent("PHY11"));
        assertNotNull(owner.getSupportFragmentManager().findFragmentByTag(UpgradeProTutorFragment.TAG));
        click(owner.findViewById(R.id.iv_toolbar_settings));
        assertNull(started(owner));

        // A co-owner of the same unpaid batch gets a dialog with the expired-premium text instead.
        open(CO_OWNER, intent("PHY11"));
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.premium_expired_purchase_again),
                ((TextView) expired.findViewById(android.R.id.message)).getText().toString());

        // Once the owner has paid, an archived batch shows the archive toast.
        ownerBuysPremium();
        batch().addProperty("archived", true);
        open(OWNER, intent("PHY11"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.archive_batch), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsResultsApplyTheCoOwnerPermissionsToEveryTabAndRouteOn() {
        ownerBuysPremium();
        BatchDetailsActivity activity = open(OWNER, intent("PHY11"));
        // Settings start for a result; the loop passes any other for-result screens queued ahead
        // of it.
        click(activity.findViewById(R.id.iv_toolbar_settings));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        while (!settings.intent.getComponent().getClassName().equals(BatchSettingsActivity.class.getName())) {
            settings = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(1222, settings.requestCode);

        // Entries are matched by type: ANNOUNCEMENT sets the announcement permission and STUDENT
        // sets the student management permission, each to 1 here.
        ArrayList<BatchCoownerSettingsModel> permissions = new ArrayList<>();
        permissions.add(gson.fromJson("{\"type\":\"ANNOUNCEMENT\",\"value\":1}", BatchCoownerSettingsModel.class));
        permissions.add(gson.fromJson("{\"type\":\"STUDENT\",\"value\":1}", BatchCoownerSettingsModel.class));
        Intent answer = new Intent().putParcelableArrayListExtra("param_coowner_settings", permissions);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, answer);
        assertEquals(1, activity.coownerSettings.getAnnouncementPermission());
        assertEquals(1, activity.coownerSettings.getStudentManagementPermission());
        // assertSame shows the announcements and students fragments get the very same settings
        // object through their arguments, so what the activity holds is what they read.
        assertSame(activity.coownerSettings, activity.announcementFragment.requireArguments().getParcelable("coownerSettings"));
        assertSame(activity.coownerSettings, activity.studentsFragment.requireArguments().getParcelable("coownerSettings"));

        // Other settings result codes lead elsewhere. 12311 opens the batch editor for request
        // 9432, flagged as coming from settings. 12321 opens timings and 12326 opens batch
        // creation. 12322 finishes the screen and passes 12322 on as its own result.
        shadowOf(activity).receiveResult(settings.intent, 12311, answer);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UpdateBatchActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(9432, edit.requestCode);
        assertTrue(edit.intent.getBooleanExtra("OPEN_FROM_SETTINGS", false));
        shadowOf(activity).receiveResult(settings.intent, 12321, answer);
        assertEquals(BatchTimingActivity.class.getName(), started(activity).getComponent().getClassName());
        shadowOf(activity).receiveResult(settings.intent, 12326, answer);
        assertEquals(CreateBatchActivity.class.getName(), started(activity).getComponent().getClassName());
        shadowOf(activity).receiveResult(settings.intent, 12322, answer);
        assertTrue(activity.isFinishing());
        assertEquals(12322, shadowOf(activity).getResultCode());
    }

    @Test
    public void addedStudentsAndAnEditedBatchUpdateTheTabs() {
        ownerBuysPremium();
        BatchDetailsActivity activity = open(OWNER, intent("PHY11"));
        // Collects, in order, every event posted on the application's bus from here on.
        List<Object> events = new ArrayList<>();
        ((ValmeraApplication) RuntimeEnvironment.getApplication()).getEventBus().toObservable().subscribe(events::add);

        // The list is switched to type 2 before the result arrives, so the reset to type 1 can be
        // seen; one added student is enough to trigger it.
        activity.openAddStudents();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        activity.studentsFragment.showStudentList(2);
        ArrayList<BatchList> added = new ArrayList<>();
        added.add(gson.fromJson("{}", BatchList.class));
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("param_added_students", added));
        assertEquals(1, activity.studentsFragment.requireArguments().getInt("listType"));
        // A ReloadEvent is posted before the BatchChangedEvent.
        assertTrue(events.get(0) instanceof ReloadEvent);
        assertTrue(events.get(1) instanceof BatchChangedEvent);

        // The edit screen is started with OPEN_TIMING set. Its 12311 result carries the renamed
        // batch and asks for timings to open next.
        activity.openEditBatch(1231190, false);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(edit.intent.getBooleanExtra("OPEN_TIMING", false));
        batch().addProperty("batchName", "Physics XI - Evening");
        BatchList edited = gson.fromJson(batch(), BatchList.class);
        shadowOf(activity).receiveResult(edit.intent, 12311, new Intent().putExtra("param_batch_details", edited).putExtra("OPEN_TIMING", true));
        // The new name reaches the toolbar, the tests fragment's batch argument and the overview
        // text, and the timings screen starts after that.
        assertEquals("Physics XI - Evening", activity.tv_toolbar_batch_name.getText().toString());
        assertEquals("Physics XI - Evening", activity.testsFragment.requireArguments().<BatchList>getParcelable("batch").getName());
        assertTrue(((TextView) activity.overviewFragment.requireView().findViewById(R.id.tv_tab_content)).getText().toString().startsWith("Physics XI - Evening"));
        assertEquals(BatchTimingActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void aCoOwnerSeesTheAddButtonOnlyWhereAllowedAndRequestedStudentsOnlyWithPermission() {
        ownerBuysPremium();
        // PARAM_OPEN_TAB_JOIN asks for requested students on opening. For this co-owner nothing
        // starts, and the class slot shows FACULTY.
        BatchDetailsActivity activity = open(CO_OWNER, intent("PHY11").putExtra("PARAM_OPEN_TAB_JOIN", true));
        assertEquals("FACULTY", activity.tv_toolbar_class.getText().toString());
        assertNull(started(activity));
        // The add button shows on TESTS, but after ANNOUNCEMENTS loads it is gone for this
        // co-owner.
        activity.viewPager.setCurrentItem(TESTS);
        waitUntil(() -> activity.fab_batch_details.getVisibility() == View.VISIBLE);
        activity.viewPager.setCurrentItem(ANNOUNCEMENTS);
        // Five waits with nothing to wait for let the tab change settle before the visibility
        // check.
        for (int i = 0; i < 5; i++) waitUntil(() -> true);
        assertTrue(activity.announcementFragment.isDataLoaded());
        assertEquals(View.GONE, activity.fab_batch_details.getVisibility());

        // The owner opening with the same extra gets RequestedStudentsActivity, with the owner id
        // from the batch data.
        BatchDetailsActivity owner = open(OWNER, intent("PHY11").putExtra("PARAM_OPEN_TAB_JOIN", true));
        Intent requested = started(owner);
        assertEquals(RequestedStudentsActivity.class.getName(), requested.getComponent().getClassName());
        assertEquals("UID-1", requested.getStringExtra("PARAM_BATCH_OWNER_ID"));
    }

    @Test
    public void aBroadcastAnnouncementOpensItsPreviewWhoseResultEditsOrRemovesIt() {
        ownerBuysPremium();
        // The announcements tab is requested by fragment name, then the test waits until the pager
        // reaches that position.
        BatchDetailsActivity activity = open(OWNER, intent("PHY11").putExtra("param_open_tab", "AnnouncementHistoryFragment"));
        waitUntil(() -> activity.viewPager.getCurrentItem() == ANNOUNCEMENTS);
        // A local broadcast on announcement_broadcast_event carrying a notice adds it as a row;
        // the wait covers its delivery.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("announcement_broadcast_event")
                .putExtra("param_new_announcement", gson.fromJson("{\"noticeId\":9,\"message\":\"Test on Friday\"}", NoticeHistoryItem.class)));
        android.view.ViewGroup rows = activity.announcementFragment.requireView().findViewById(R.id.ll_tab_items);
        waitUntil(() -> rows.getChildCount() == 1);

        rows.getChildAt(0).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        // The loop skips any screens queued ahead of the preview.
        while (!preview.intent.getComponent().getClassName().equals(AnnouncementPreviewActivity.class.getName())) {
            preview = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(765, preview.requestCode);
        // As on the student screen, 767 replaces the row's text for the same noticeId and 768
        // removes the row.
        shadowOf(activity).receiveResult(preview.intent, 767, new Intent().putExtra("param_notice_item",
                gson.fromJson("{\"noticeId\":9,\"message\":\"Test moved to Saturday\"}", NoticeHistoryItem.class)));
        assertEquals("Test moved to Saturday", ((TextView) rows.getChildAt(0)).getText().toString());
        shadowOf(activity).receiveResult(preview.intent, 768, new Intent().putExtra("param_notice_item",
                gson.fromJson("{\"noticeId\":9}", NoticeHistoryItem.class)));
        assertEquals(0, rows.getChildCount());

        // Back leaves with result code 12322, the same code that settings uses to finish the
        // screen.
        click(activity.findViewById(R.id.iv_back));
        assertEquals(12322, shadowOf(activity).getResultCode());
    }

    @Test
    public void withItsTabsInactiveTheScreenTakesAnAnnouncementAndAnEditedBatch() {
        ownerBuysPremium();
        // Marking every tab inactive leaves only OVERVIEW. The screen still takes an announcement
        // broadcast with no announcements tab, and then an edited batch.
        for (JsonElement tab : batch().getAsJsonArray("tabs")) tab.getAsJsonObject().addProperty("isActive", 0);
        BatchDetailsActivity activity = open(OWNER, intent("PHY11"));
        assertEquals(List.of("OVERVIEW"), titles(activity));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("announcement_broadcast_event")
                .putExtra("param_new_announcement", gson.fromJson("{\"noticeId\":9}", NoticeHistoryItem.class)));
        waitUntil(() -> true);

        batch().addProperty("batchName", "Physics XI - Evening");
        // Called directly with request 9432 and result 12311, the edit result still renames the
        // toolbar.
        activity.onActivityResult(9432, 12311, new Intent().putExtra("param_batch_details", gson.fromJson(batch(), BatchList.class)));
        assertEquals("Physics XI - Evening", activity.tv_toolbar_batch_name.getText().toString());
    }

    @Test
    public void aRecreatedScreenKeepsTheTabsTheSystemRestored() {
        ownerBuysPremium();
        logIn(OWNER);
        ActivityController<BatchDetailsActivity> screen = Robolectric.buildActivity(BatchDetailsActivity.class, intent("PHY11")).setup();
        waitUntil(() -> screen.get().viewPager.getAdapter() != null);
        // After recreate, the announcements, tests and students fields must point at fragments
        // that are added to the rebuilt screen.
        screen.recreate();
        waitUntil(() -> screen.get().viewPager.getAdapter() != null);
        assertTrue(screen.get().announcementFragment.isAdded());
        assertTrue(screen.get().testsFragment.isAdded());
        assertTrue(screen.get().studentsFragment.isAdded());
    }

    @Test
    public void aRequestedTabOpensByItsFragment() {
        ownerBuysPremium();
        // Without a tab list the defaults show, so each fragment name below has a tab. The two
        // lists pair each requested name with the caption it must select.
        batch().remove("tabs");
        List<String> requested = List.of("TutorAttendanceFragment", "HomeworkFragment", "StudyMaterialFragment", "LiveClassesFragment");
        List<String> shown = List.of("ATTENDANCE", "ASSIGNMENTS", "STUDY MATERIAL", "LIVE CLASSES");
        for (int i = 0; i < requested.size(); i++) {
            // A new activity each round, since the tab request travels in the starting intent.
            BatchDetailsActivity activity = open(OWNER, intent("PHY11").putExtra("param_open_tab", requested.get(i)));
            assertEquals(shown.get(i), activity.pagerAdapter.getPageTitle(activity.viewPager.getCurrentItem()));
        }
    }

    @Test
    public void theBatchSurveyShowsOncePerHash() {
        ownerBuysPremium();
        BatchDetailsActivity first = open(OWNER, intent("PHY11"));
        // The first opening starts the survey with hash FEEDBACK26 for the BATCH screen and sets
        // the application's surveyFragment.
        waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent survey = shadowOf(first).getNextStartedActivity();
        assertEquals(SMSurveyActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("FEEDBACK26", survey.getStringExtra("PARAM_SURVEY_MONKEY_HASH"));
        assertEquals("BATCH", survey.getStringExtra("PARAM_SURVEY_MONKEY_SCREEN"));
        assertNotNull(ValmeraApplication.surveyFragment);

        // A second opening with the same hash starts nothing, even after twenty waits.
        BatchDetailsActivity second = open(OWNER, intent("PHY11"));
        for (int i = 0; i < 20; i++) waitUntil(() -> true);
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}

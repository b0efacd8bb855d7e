/*
 * Robolectric tests for the test-performance screen: the marks and ranks list, mark entry,
 * deletion, editing and access rules. intent builds the launch extras from the backend JSON: the
 * test, its batch, and the signed-in tutor's co-owner settings. open signs in, starts the activity
 * with those extras and waits until batchStats is loaded. shown waits until a fragment with a
 * given tag is resumed, and row lays the marks list out so it can fetch a holder. Tests then act
 * on the UI and read the backend's "marks" array through storedResult.
 */
package co.valmera.app.ui.tutor.testdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import backend.BackendServer;
import co.valmera.app.ScreenTest;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.cef.R;
import common.app.core.ui.tests.sections.SectionMarksAdapter;

@RunWith(RobolectricTestRunner.class)
public class TestPerformanceActivityTest extends ScreenTest {

    /**
     * batchTestId values of tests found in the backend's "tests" array.
     */
    static final int OFFLINE_WITH_MARKS = 501, OFFLINE_WITHOUT_MARKS = 502, ONLINE_WITH_SECTIONS = 503;
    /**
     * Tutor ids used both for logIn and for the co-owner settings lookup.
     */
    static final int OWNER = 1, CO_OWNER = 2, OTHER_TUTOR = 3;

    /** The Intent the batch's tests tab opens the test with, for the signed-in tutor. */
    public static Intent intent(BackendServer backend, int batchTestId, int tutorId) {
        Gson gson = new Gson();
        JsonObject test = find(backend.data.getAsJsonArray("tests"), "batchTestId", batchTestId);
        JsonObject batch = find(backend.data.getAsJsonArray("batches"), "batchId", test.get("batchId").getAsInt());
        // A tutor with no entry in coownerSettings gets null here. That is replaced below by an
        // empty JSON object, so the extra is still a parsed settings object.
        JsonObject settings = find(batch.getAsJsonArray("coownerSettings"), "tutorId", tutorId);
        return new Intent(RuntimeEnvironment.getApplication(), TestPerformanceActivity.class)
                .putExtra("param_test", gson.fromJson(test, TestBaseModel.class))
                .putExtra("param_batch_details", gson.fromJson(batch, BatchBaseModel.class))
                .putExtra("param_coowner_settings", gson.fromJson(settings == null ? new JsonObject() : settings, BatchCoownerSettings.class))
                .putExtra("param_is_ongoing", false);
    }

    /** The owner has bought premium: the batch comes with the owner's premium status YES. */
    void ownerBuysPremium() {
        backend.data.getAsJsonArray("batches").get(0).getAsJsonObject().addProperty("ownerPremiumStatus", 1);
    }

    TestPerformanceActivity open(int batchTestId, int tutorId) {
        logIn(tutorId);
        TestPerformanceActivity activity = Robolectric.buildActivity(TestPerformanceActivity.class, intent(backend, batchTestId, tutorId)).setup().get();
        // The second wait has a condition that is already true. It only gives waitUntil one more
        // pass after the stats arrive.
        waitUntil(() -> activity.batchStats != null);
        waitUntil(() -> true);
        return activity;
    }

    static Fragment shown(TestPerformanceActivity activity, String tag) {
        // Being found by tag is not enough. The fragment must also be resumed, so that requireView
        // returns its view.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static <H extends RecyclerView.ViewHolder> H row(Fragment fragment, int position) {
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_marks);
        // An exact 1080 by 5000 measure and layout makes the list bind enough rows.
        // findViewHolderForAdapterPosition returns null for positions that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // The holder type comes from the caller's variable. A mismatch fails with
        // ClassCastException where the result is assigned.
        @SuppressWarnings("unchecked") H holder = (H) list.findViewHolderForAdapterPosition(position);
        return holder;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    JsonObject storedResult(int batchTestId, int studentId) {
        // Scans every stored result and returns the first one matching both ids, or null. Null is
        // what the deletion test expects.
        for (JsonElement result : backend.data.getAsJsonArray("marks")) {
            JsonObject stored = result.getAsJsonObject();
            if (stored.get("batchTestId").getAsInt() == batchTestId && stored.get("studentId").getAsInt() == studentId) return stored;
        }
        return null;
    }

    @Test
    public void showsRanksAndAbsenceThenStoresEditedMarksAndReloads() {
        ownerBuysPremium();
        TestPerformanceActivity activity = open(OFFLINE_WITH_MARKS, OWNER);
        Fragment stats = shown(activity, TestStatsFragment.STATS_TAG);

        // Position 2 is the absent student. Her score reads "N/A" and no rank is shown.
        StudentMarkAdapter.MarksStatsViewHolder absent = row(stats, 2);
        assertEquals("Kavya Iyer", text(absent.tv_student_name));
        assertEquals(View.VISIBLE, absent.tv_absent.getVisibility());
        assertEquals("N/A", text(absent.tv_score));
        assertEquals(View.GONE, absent.ll_test_rank.getVisibility());
        // Position 3 holds the top score, 47.0, shown with the rank icon and grade A+. Position 4
        // shows its rank as "#4".
        StudentMarkAdapter.MarksStatsViewHolder first = row(stats, 3);
        assertEquals("47.0", text(first.tv_score));
        assertEquals(View.VISIBLE, first.iv_rank.getVisibility());
        assertEquals("A+", text(first.tv_grade));
        StudentMarkAdapter.MarksStatsViewHolder fourth = row(stats, 4);
        assertEquals("#4", text(fourth.tv_rank));

        stats.requireView().findViewById(R.id.b_edit_marks).performClick();
        Fragment entry = shown(activity, EditTestMarksFragment.EDIT_MARKS_TAG);
        StudentMarkAdapter.MarksEditViewHolder kavya = row(entry, 2);
        // In the edit list an absent student shows "-". Ticking present and typing 33 gives her a
        // mark.
        assertEquals("-", text(kavya.et_student_marks));
        kavya.cb_present.performClick();
        kavya.et_student_marks.setText("33");
        entry.requireView().findViewById(R.id.b_submit).performClick();

        waitUntil(() -> "Marks uploaded successfully !!".equals(ShadowToast.getTextOfLatestToast()));
        // Student 103 is Kavya, now stored with 33. After the reload, 5 students count as
        // appeared.
        assertEquals(33, storedResult(OFFLINE_WITH_MARKS, 103).get("marks").getAsDouble(), 0);
        waitUntil(() -> activity.batchStats.getAppearedStudents() == 5);
        StudentMarkAdapter.MarksStatsViewHolder reloaded = row(shown(activity, TestStatsFragment.STATS_TAG), 2);
        assertEquals("33.0", text(reloaded.tv_score));
    }

    @Test
    public void deletingAsksFirstThenDeletesOnTheBackendAndFinishes() {
        ownerBuysPremium();
        TestPerformanceActivity activity = open(OFFLINE_WITH_MARKS, OWNER);

        shadowOf(activity).clickMenuItem(R.id.option_delete);
        // The delete dialog exists only after the menu click is handled, so the test waits for it
        // before pressing the positive button.
        waitUntil(() -> activity.deleteDialog.getDialog() != null);
        ((AlertDialog) activity.deleteDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(activity::isFinishing);
        assertEquals("Test deletion successful !!", ShadowToast.getTextOfLatestToast());
        // Result code 4544, and both the test and its marks are gone from the backend data.
        assertEquals(4544, shadowOf(activity).getResultCode());
        assertNull(find(backend.data.getAsJsonArray("tests"), "batchTestId", OFFLINE_WITH_MARKS));
        assertNull(storedResult(OFFLINE_WITH_MARKS, 101));
    }

    @Test
    public void unpaidOwnerMeetsTheUpgradeWallAndOthersThePremiumExpiredMessage() {
        // Without ownerBuysPremium, the owner sees the upgrade fragment and the edit menu starts
        // no activity.
        TestPerformanceActivity owner = open(OFFLINE_WITH_MARKS, OWNER);
        assertNotNull(shown(owner, UpgradeProTutorFragment.TAG));
        shadowOf(owner).clickMenuItem(R.id.option_edit);
        waitUntil(() -> true);
        assertNull(shadowOf(owner).getNextStartedActivity());

        // The co-owner gets a premium-expired dialog instead of the upgrade wall, and delete opens
        // no confirmation.
        TestPerformanceActivity coOwner = open(OFFLINE_WITH_MARKS, CO_OWNER);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.premium_expired_purchase_again),
                text(expired.findViewById(android.R.id.message)));
        assertNull(coOwner.getSupportFragmentManager().findFragmentByTag(UpgradeProTutorFragment.TAG));
        shadowOf(coOwner).clickMenuItem(R.id.option_delete);
        assertNull(coOwner.deleteDialog.getDialog());
    }

    @Test
    public void onlyTheOwnerAndCoOwnersWithTestPermissionManageTests() {
        ownerBuysPremium();
        // A tutor who is neither owner nor co-owner gets no edit button, and delete only shows the
        // access error toast.
        TestPerformanceActivity other = open(OFFLINE_WITH_MARKS, OTHER_TUTOR);
        assertEquals(View.GONE, shown(other, TestStatsFragment.STATS_TAG).requireView().findViewById(R.id.b_edit_marks).getVisibility());
        shadowOf(other).clickMenuItem(R.id.option_delete);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.faculty_access_error), ShadowToast.getTextOfLatestToast());
        assertNull(other.deleteDialog.getDialog());

        TestPerformanceActivity coOwner = open(OFFLINE_WITH_MARKS, CO_OWNER);
        // The co-owner's settings in the backend data make the edit button visible.
        assertEquals(View.VISIBLE, shown(coOwner, TestStatsFragment.STATS_TAG).requireView().findViewById(R.id.b_edit_marks).getVisibility());
    }

    @Test
    public void editingTheTestSendsItsStudentsAndTheNewTimeUpdatesIt() {
        ownerBuysPremium();
        TestPerformanceActivity activity = open(OFFLINE_WITH_MARKS, OWNER);

        // The edit request uses code 1016 and carries 5 students. The first unselected student id
        // is 106.
        shadowOf(activity).clickMenuItem(R.id.option_edit);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UpdateTestActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1016, edit.requestCode);
        assertEquals(5, edit.intent.getIntExtra("param_students_in_test", 0));
        assertEquals(106, (int) edit.intent.getIntegerArrayListExtra("param_unselected_student_ids").get(0));
        assertEquals(OFFLINE_WITH_MARKS, edit.intent.<TestBaseModel>getParcelableExtra("param_test").getBatchTestId());

        // Result code 5022 returns a new time string. The expected value is 15 Jan 2027, 10:30 in
        // the JVM's default zone, formatted in GMT, because GregorianCalendar uses the default
        // zone.
        shadowOf(activity).receiveResult(edit.intent, 5022, new Intent().putExtra("param_test_time", "15 Jan 2027, 10:30 AM"));

        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String expected = gmt.format(new GregorianCalendar(2027, 0, 15, 10, 30).getTime());
        assertEquals(expected, new Gson().toJsonTree(activity.test).getAsJsonObject().get("startTime").getAsString());
        // Clearing batchStats and waiting for it to be filled again shows that the edit result
        // triggers a new stats fetch without closing the screen.
        activity.batchStats = null;
        waitUntil(() -> activity.batchStats != null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingExtrasOrAFailedFetchCloseTheScreen() {
        // With no extras at all, the screen shows "Error showing stats" and finishes straight
        // away.
        TestPerformanceActivity bare = Robolectric.buildActivity(TestPerformanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestPerformanceActivity.class)).setup().get();
        assertEquals("Error showing stats !!\nTry again", ShadowToast.getTextOfLatestToast());
        assertTrue(bare.isFinishing());

        logIn(OWNER);
        Intent intent = intent(backend, OFFLINE_WITH_MARKS, OWNER);
        // The intent is built before the first stored test is removed. The extras stay valid, but
        // the fetch fails and the screen closes with "Error fetching stats".
        backend.data.getAsJsonArray("tests").remove(0);
        TestPerformanceActivity deleted = Robolectric.buildActivity(TestPerformanceActivity.class, intent).setup().get();
        waitUntil(deleted::isFinishing);
        assertEquals("Error fetching stats !!\nTry again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstMarksAreEnteredBySectionSummedAndStored() {
        ownerBuysPremium();
        // A test with no marks opens straight on the entry fragment, with the publish checkbox
        // hidden.
        TestPerformanceActivity activity = open(OFFLINE_WITHOUT_MARKS, OWNER);
        Fragment entry = shown(activity, EditTestMarksFragment.EDIT_MARKS_TAG);
        assertEquals(View.GONE, entry.requireView().findViewById(R.id.cb_publish_result).getVisibility());

        StudentMarkAdapter.MarksEditViewHolder meera = row(entry, 0);
        assertFalse(meera.cb_present.isChecked());
        meera.cb_present.performClick();
        // The row is fetched again after the click, because toggling presence rebinds it. The
        // section marks 8 and 7.5 then add up to 15.5.
        meera = row(entry, 0);
        section(meera, 0).setText("8");
        section(meera, 1).setText("7.5");
        assertEquals("15.5", text(meera.et_student_marks));

        StudentMarkAdapter.MarksEditViewHolder arjun = row(entry, 1);
        arjun.cb_present.performClick();
        arjun = row(entry, 1);
        section(arjun, 0).setText("10");
        // 10 + 11 = 21 is above the maximum. A toast appears, the total is cleared, and submit
        // names Arjun until his second section is set to 9, giving 19.
        section(arjun, 1).setText("11");
        assertEquals("Marks cannot be greater than total(max) marks !!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(arjun.et_student_marks));
        entry.requireView().findViewById(R.id.b_submit).performClick();
        assertEquals("Enter the marks of Arjun Das", ShadowToast.getTextOfLatestToast());
        section(arjun, 1).setText("9");
        entry.requireView().findViewById(R.id.b_submit).performClick();

        waitUntil(() -> "Marks uploaded successfully !!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15.5, storedResult(OFFLINE_WITHOUT_MARKS, 101).get("marks").getAsDouble(), 0);
        // The second section's 7.5 is stored under the key "2". Student 103 was never marked and
        // is stored with a JSON null, so only 2 students count as appeared.
        assertEquals(7.5, storedResult(OFFLINE_WITHOUT_MARKS, 101).getAsJsonObject("sections").get("2").getAsDouble(), 0);
        assertEquals(19, storedResult(OFFLINE_WITHOUT_MARKS, 102).get("marks").getAsDouble(), 0);
        assertTrue(storedResult(OFFLINE_WITHOUT_MARKS, 103).get("marks").isJsonNull());
        waitUntil(() -> activity.batchStats.getAppearedStudents() == 2);
        assertNotNull(shown(activity, TestStatsFragment.STATS_TAG));
    }

    @Test
    public void rowsMadeWithoutSectionsShowThemOnceSectionsTurnOn() {
        ownerBuysPremium();
        TestPerformanceActivity activity = open(OFFLINE_WITHOUT_MARKS, OWNER);
        Fragment entry = shown(activity, EditTestMarksFragment.EDIT_MARKS_TAG);
        // Swaps in a freshly built adapter and binds row 0 before turning sections on. The row
        // that is already bound must then show two section inputs and a disabled total.
        StudentMarkAdapter adapter = new StudentMarkAdapter(activity, activity.batchStats.getStudentMarks(), activity.batchStats.getMaxMarks(), null, true, false);
        ((RecyclerView) entry.requireView().findViewById(R.id.rv_marks)).setAdapter(adapter);
        row(entry, 0);
        adapter.setShowSections(true);
        StudentMarkAdapter.MarksEditViewHolder meera = row(entry, 0);
        assertFalse(meera.et_student_marks.isEnabled());
        assertEquals(2, meera.rv_section_marks.getAdapter().getItemCount());
    }

    /**
     * Needs the row's nested section list to be laid out already, which row() does through the
     * outer list.
     */
    static EditText section(StudentMarkAdapter.MarksEditViewHolder row, int position) {
        return ((SectionMarksAdapter.SectionViewHolder) row.rv_section_marks.findViewHolderForAdapterPosition(position)).et_section_marks;
    }

    @Test
    public void markEntryTogglesAbsenceAndRefusesMarksAboveTheMaximum() {
        ownerBuysPremium();
        TestPerformanceActivity activity = open(OFFLINE_WITH_MARKS, OWNER);
        shown(activity, TestStatsFragment.STATS_TAG).requireView().findViewById(R.id.b_edit_marks).performClick();
        Fragment entry = shown(activity, EditTestMarksFragment.EDIT_MARKS_TAG);
        assertEquals(View.VISIBLE, entry.requireView().findViewById(R.id.cb_publish_result).getVisibility());

        StudentMarkAdapter.MarksEditViewHolder meera = row(entry, 0);
        // 42.5 becomes "-" with the field disabled and a null mark when the student is marked
        // absent. Marking her present again gives 0.
        assertEquals("42.5", text(meera.et_student_marks));
        meera.cb_present.performClick();
        assertEquals("-", text(meera.et_student_marks));
        assertFalse(meera.et_student_marks.isEnabled());
        assertNull(activity.batchStats.getStudentMarks().get(0).getMarks());
        meera.cb_present.performClick();
        assertEquals(0f, activity.batchStats.getStudentMarks().get(0).getMarks(), 0);

        // 51 is over the maximum: a toast appears and the model holds -1. 50 is accepted, so a
        // mark equal to the maximum is allowed.
        meera.et_student_marks.setText("51");
        assertEquals("Marks cannot be greater than total(max) marks !!", ShadowToast.getTextOfLatestToast());
        assertEquals(-1f, activity.batchStats.getStudentMarks().get(0).getMarks(), 0);
        meera.et_student_marks.setText("50");
        assertEquals(50f, activity.batchStats.getStudentMarks().get(0).getMarks(), 0);
    }

    @Test
    public void rowsSortByNameAndByScoreEachWay() {
        ownerBuysPremium();
        Fragment stats = shown(open(OFFLINE_WITH_MARKS, OWNER), TestStatsFragment.STATS_TAG);

        // The first score tap puts Rohan Gupta on top, and the second reverses the order, putting
        // absent Kavya Iyer first. The name taps give Sana Sheikh, then Arjun Das.
        stats.requireView().findViewById(R.id.tv_sort_score).performClick();
        assertEquals("Rohan Gupta", text(((StudentMarkAdapter.MarksStatsViewHolder) row(stats, 0)).tv_student_name));
        stats.requireView().findViewById(R.id.tv_sort_score).performClick();
        assertEquals("Kavya Iyer", text(((StudentMarkAdapter.MarksStatsViewHolder) row(stats, 0)).tv_student_name));
        stats.requireView().findViewById(R.id.tv_sort_name).performClick();
        assertEquals("Sana Sheikh", text(((StudentMarkAdapter.MarksStatsViewHolder) row(stats, 0)).tv_student_name));
        stats.requireView().findViewById(R.id.tv_sort_name).performClick();
        assertEquals("Arjun Das", text(((StudentMarkAdapter.MarksStatsViewHolder) row(stats, 0)).tv_student_name));
    }

    @Test
    public void theDetailsLabelFollowsTheSolutionAndTheSections() {
        ownerBuysPremium();
        TestPerformanceActivity offline = open(OFFLINE_WITH_MARKS, OWNER);
        Fragment stats = shown(offline, TestStatsFragment.STATS_TAG);
        // An offline test has no graph. Row 0 has no details link, while row 3 has "View Report",
        // which opens the web view with the solution URL for test 501 and student 104.
        assertEquals(View.GONE, stats.requireView().findViewById(R.id.tv_graph).getVisibility());
        assertEquals(View.GONE, ((StudentMarkAdapter.MarksStatsViewHolder) row(stats, 0)).tv_details.getVisibility());
        StudentMarkAdapter.MarksStatsViewHolder withReport = row(stats, 3);
        assertEquals("View Report", text(withReport.tv_details));
        withReport.tv_details.performClick();
        Intent report = shadowOf(offline).getNextStartedActivity();
        assertEquals(CMSWebviewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("https://cms.example/solutions/501-104.html", report.getStringExtra("PARAM_CMS_URL"));

        // An online test with sections shows the graph and the time taken. The label depends on
        // the row: "View details" or "Section details".
        TestPerformanceActivity online = open(ONLINE_WITH_SECTIONS, OWNER);
        stats = shown(online, TestStatsFragment.STATS_TAG);
        assertEquals(View.VISIBLE, stats.requireView().findViewById(R.id.tv_graph).getVisibility());
        StudentMarkAdapter.MarksStatsViewHolder meera = row(stats, 0);
        assertEquals("52 min 10 sec", text(meera.tv_time_taken));
        assertEquals("View details", text(meera.tv_details));
        StudentMarkAdapter.MarksStatsViewHolder arjun = row(stats, 1);
        assertEquals("Section details", text(arjun.tv_details));
        arjun.tv_details.performClick();
        AlertDialog sections = (AlertDialog) ShadowDialog.getLatestDialog();
        // The section dialog lists each section as score / maximum and hides its positive button.
        // Meera's dialog does show one, and it opens the solution for test 503 and student 101.
        assertEquals("Mechanics: 12.5 / 20\nOptics: 13.0 / 20", text(sections.findViewById(android.R.id.message)));
        assertEquals(View.GONE, sections.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        meera.tv_details.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertEquals("https://cms.example/solutions/503-101.html", shadowOf(online).getNextStartedActivity().getStringExtra("PARAM_CMS_URL"));
    }
}

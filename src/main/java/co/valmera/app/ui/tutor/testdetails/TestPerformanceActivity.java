/*
 * Shows the stats for one batch test and lets permitted users edit marks, edit the test or delete
 * it. onCreate reads the test, batch and co-owner settings from the intent, injects the presenter
 * and asks it to load stats. onStatsLoaded caches the BatchStats and puts either the stats
 * fragment or the edit-marks fragment into R.id.frame_layout. Menu actions pass premium and
 * permission checks before opening UpdateTestActivity or the delete dialog. The presenter reports
 * back through onTestDeleted, onMarksUploaded or onStatsFetchError, and each edit or upload
 * success calls loadStats again so the cached stats are replaced.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.di.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.app.utils.ChatConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.cef.R;

import shared.app.core.ui.base.dialog.confirm.ConfirmationDialog;
import shared.app.core.ui.base.dialog.listener.ConfirmationListener;
import shared.app.core.ui.tutor.testperformance.BasePresenter;
import shared.app.core.ui.tutor.testperformance.TestPerformanceView;
import shared.app.core.util.InteractionRecorder;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * This activity handles the test stats,
 * Provides edit and delete option for the owner and co-owners with test permission
 */
public class TestPerformanceActivity extends BaseActivity implements TestPerformanceView,
        TestStatsFragment.TestStatsListener,
        EditTestMarksFragment.EditTestMarksListener {


    /**
     * Built once in setupDeleteDialog during initialize, then shown from the delete menu item and
     * dismissed in onTestDeleted, so initialize must run before either of those.
     */
    public ConfirmationDialog deleteDialog;
    /**
     * Comes from the intent. Its test type (online or offline) decides which fragment is shown and
     * which events are tracked. setTestTime and copyStudentSelection change this same object in
     * place.
     */
    public TestBaseModel test;
    @Inject
    public BasePresenter<TestPerformanceView> presenter;
    public BatchBaseModel batch;
    public BatchCoownerSettings coownerSettings;
    public FragmentTransaction fragmentTransaction;
    /**
     * Null until the first onStatsLoaded call; every later load replaces it, and the fragments
     * read it through getBatchStats.
     */
    public BatchStats batchStats;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);

        if (getIntent() != null) {
            // All four extras must be present; the boolean is checked with hasExtra because a
            // primitive extra cannot be tested for null. If any extra is missing, control falls
            // through to the error message and the activity finishes.
            if (getIntent().getParcelableExtra("param_test") != null && getIntent().getParcelableExtra("param_batch_details") != null && getIntent().getParcelableExtra("param_coowner_settings") != null && getIntent().hasExtra("param_is_ongoing")) {
                test = getIntent().getParcelableExtra("param_test");
                batch = getIntent().getParcelableExtra("param_batch_details");
                coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
                getIntent().getBooleanExtra("param_is_ongoing", true);

                // Dependencies are set up before initialize because initialize calls the presenter
                // straight away.
                initDependencies();
                initialize();
                return;
            }
        }
        showMessage("Error showing stats !!\nTry again");
        finish();
    }

    public final void initDependencies() {
        // Injection has to run first: the presenter field stays null until it does, and onAttach
        // below uses it.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    /**
     * Up navigation from this toolbar arrives in onOptionsItemSelected as android.R.id.home, which
     * finishes the activity.
     */
    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Test Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initialize() {
        setupToolbar();
        setupDeleteDialog();
        // The result comes back through onStatsLoaded, or through onStatsFetchError, which closes
        // the screen.
        presenter.loadStats(test.getBatchTestId());
        checkPremiumAccess();
    }

    public final void setupDeleteDialog() {
        // Both buttons dismiss the dialog. Confirm also sends the batch test id and batch code to
        // the presenter, which answers with onTestDeleted.
        deleteDialog = ConfirmationDialog.create("Cancel"
                , "Delete test"
                , "Are you sure you want to delete this test?"
                , null);

        deleteDialog.setListener(new ConfirmationListener() {
            @Override
            public void onConfirm() {
                presenter.deleteTest(test.getBatchTestId(), test.getBatchCode());
                deleteDialog.dismiss();
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly, so fragments added to the back stack are not popped one
        // by one.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1016: update test request, 5022: test was updated
        if (requestCode == 1016 && resultCode == 5022) {
            // This time comes back in the app date format and is stored in GMT format. Only the
            // online or offline field that defines the test is overwritten.
            // The screen stays open and shows the reloaded stats. The request code 1016 matches
            // the request started in openEditTest.
            setTestTime(data.getStringExtra("param_test_time"));
            presenter.loadStats(test.getBatchTestId());
        }
    }

    public final void setTestTime(String testTime) {
        // Converts from the app's valmera_date_format pattern to the GMT pattern. An online test
        // keeps the value as its end time, and any other type keeps it as its start time.
        String gmtTime = DateUtils.convertDate(testTime, getString(R.string.valmera_date_format), getString(R.string.date_format_Z_gmt));
        if (test.getTestType() == ChatConstants.TestType.Online.getValue()) {
            test.setEndTime(gmtTime);
        } else {
            test.setStartTime(gmtTime);
        }
    }

    @Override
    public void onTestUpdated() {
        presenter.loadStats(test.getBatchTestId());
    }

    @Override
    public void onEditMarksClicked() {
        showEditMarksFragment(batchStats);
    }

    @Override
    public void reloadStats() {
        presenter.loadStats(test.getBatchTestId());
    }

    @Override
    public BatchStats getBatchStats() {
        return batchStats;
    }


    public final void showStatsFragment(BatchStats stats, boolean showGraph) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment receives the test and the graph flag, and it can reach the cached stats
        // through getBatchStats. The fragment is both replaced and added to the back stack under
        // the same tag.
        fragmentTransaction.replace(R.id.frame_layout, TestStatsFragment.newInstance(null, test, showGraph), TestStatsFragment.STATS_TAG);
        fragmentTransaction.addToBackStack(TestStatsFragment.STATS_TAG);
        fragmentTransaction.commit();
    }

    public final void showEditMarksFragment(BatchStats stats) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Unlike the stats fragment, this one is handed the stats object directly.
        fragmentTransaction.replace(R.id.frame_layout, EditTestMarksFragment.newInstance(test, stats), EditTestMarksFragment.EDIT_MARKS_TAG);
        fragmentTransaction.addToBackStack(EditTestMarksFragment.EDIT_MARKS_TAG);
        fragmentTransaction.commit();
    }

    @Override
    public void onStatsLoaded(BatchStats stats) {
        batchStats = stats;
        // The fragment is chosen by test type and attendance. For an online test with 12 students
        // who appeared, the stats fragment is shown with the graph; with 0, it is shown without
        // the graph. For an offline test with 0 students who appeared, the edit-marks fragment is
        // shown so marks can be entered; with 12, the stats fragment is shown without the graph.
        if (test.getTestType() == ChatConstants.TestType.Online.getValue()) {

            if (batchStats.getAppearedStudents() > 0)
                showStatsFragment(batchStats, true);
            else
                showStatsFragment(null, false);

        } else {

            if (batchStats.getAppearedStudents() > 0)
                showStatsFragment(batchStats, false);
            else
                showEditMarksFragment(batchStats);
        }
    }

    @Override
    public void onStatsFetchError() {
        showMessage("Error fetching stats !!\nTry again");
        finish();
    }

    @Override
    public ActivityComponent getStatsFilter() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_edit) {
            // Only the premium check happens here; openEditTest checks test permission itself.
            if (checkPremiumAccess()) {
                openEditTest();
            }
            return true;
        } else if (item.getItemId() == R.id.option_delete) {
            if (checkPremiumAccess()) {
                // For delete, the permission check is made here before the dialog is shown.
                // Offline deletions are tracked at click time and again in onTestDeleted.
                if (hasTestPermission()) {
                    if (test.getTestType() == ChatConstants.TestType.Offline.getValue()) {
                        trackTestEvent("Offline test delete click", test);
                        ChatConstants.trackActivityEvent(this, "Offline test delete");
                    }
                    deleteDialog.show(getSupportFragmentManager(), ConfirmationDialog.TAG);
                } else
                    showError(R.string.faculty_access_error);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean hasTestPermission() {
        // Permission is granted when the presenter reports the owner id as premium, or when the
        // co-owner settings carry the YES flag for tests.
        if (presenter.isOwnerPremium(batch.getOwnerId()) || coownerSettings.getTestPermission() == ChatConstants.YesNoFlag.YES.getValue())
            return true;
        return false;
    }

    public final void openEditTest() {
        if (hasTestPermission()) {
            if (test.getTestType() == ChatConstants.TestType.Offline.getValue()) {
                trackTestEvent("Offline test edit click", test);
            }
            // The current selection is copied into the test before the test goes into the intent,
            // so UpdateTestActivity receives the selected and unselected ids on the model as well
            // as in separate extras.
            copyStudentSelection(batchStats, test);

            Intent intent = new Intent(this, UpdateTestActivity.class);
            intent.putExtra("param_batch_details", batch);
            intent.putExtra("param_test", test);
            intent.putExtra("param_students_in_test", batchStats.getTotalStudents());
            intent.putIntegerArrayListExtra("param_selected_student_ids", batchStats.getSelectedStudentsIds());
            intent.putIntegerArrayListExtra("param_unselected_student_ids", batchStats.getUnselectedStudentsIds());
            // The result is handled in onActivityResult under the same request code, 1016.
            startActivityForResult(intent, 1016);
        } else {
            showError(R.string.faculty_access_error);
        }
    }

    public final void copyStudentSelection(BatchStats stats, TestBaseModel testBaseModel) {
        testBaseModel.setIsAllSelected(stats.getIsAllSelected());
        testBaseModel.setSelectedIds(stats.getSelectedStudentsIds());
        testBaseModel.setUnselectedIds(stats.getUnselectedStudentsIds());
    }

    @Override
    public void onTestDeleteClicked() {
        // The three click callbacks that follow only record the interaction and send an analytics
        // event; they change no state.
        InteractionRecorder.getInstance().record(this);
        ChatConstants.trackEvent("Test Delete");
    }

    @Override
    public void onEditOfflineMarksClicked() {
        InteractionRecorder.getInstance().record(this);
        ChatConstants.trackEvent("Edit Offline Test Marks");
    }

    @Override
    public void onUploadOfflineMarksClicked() {
        InteractionRecorder.getInstance().record(this);
        ChatConstants.trackEvent("Upload Offline Test Marks");
    }

    @Override
    public void onTestDeleted() {
        if (test.getTestType() == ChatConstants.TestType.Offline.getValue()) {
            trackTestEvent("Offline test delete", test);
        }

        deleteDialog.dismiss();
        showMessage("Test deletion successful !!");
        // Result code 4544 with an empty intent tells the calling screen that the test was
        // deleted.
        finishWithResult();
    }

    public final void finishWithResult() {
        Intent intent = new Intent();
        setResult(4544, intent);
        finish();
    }

    @Override
    public boolean checkPremiumAccess() {
        // Access stays true unless premium is enabled and the batch owner's status is NO. In that
        // case, if the presenter reports the owner id as premium, the upgrade sheet is shown;
        // otherwise the expired-premium dialog appears. Both branches return false.
        boolean hasAccess = true;
        // checking validity of premium account
        if (presenter.isPremiumEnabled() && batch.getOwnerPremiumStatus() == ChatConstants.YesNoFlag.NO.getValue()) {
            if (presenter.isOwnerPremium(batch.getOwnerId())) {
                hasAccess = false;
                UpgradeProTutorFragment fragment = new UpgradeProTutorFragment();
                fragment.show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
            } else {
                hasAccess = false;
                showMessageDialog(R.string.premium_expired_purchase_again, false);
            }
        }

        return hasAccess;
    }

    @Override
    public void onMarksUploaded(boolean marksThroughSMS) {
        if (test.getTestType() == ChatConstants.TestType.Offline.getValue()) {
            trackTestEvent("Offline test marks upload", test);
        }

        // The same event name goes to both trackEvent and logEvent, chosen by whether marks were
        // sent through SMS.
        if (marksThroughSMS) {
            ChatConstants.trackEvent("Upload marks SMS");
            ChatConstants.logEvent(this, "Upload marks SMS");
        } else {
            ChatConstants.trackEvent("Upload marks NON SMS");
            ChatConstants.logEvent(this, "Upload marks NON SMS");
        }

        showMessage("Marks uploaded successfully !!");
        // Reloading lets the fragment show the newly uploaded marks.
        presenter.loadStats(test.getBatchTestId());
    }

    @Override
    public void submitMarks(int testId, ArrayList<TestSections> marks, int sectionSize) {
        // An offline upload is tracked under the same name here, at submission, and again in
        // onMarksUploaded on success.
        if (test.getTestType() == ChatConstants.TestType.Offline.getValue()) {
            trackTestEvent("Offline test marks upload", test);
        }

        presenter.submitMarks(testId, marks, sectionSize);
    }

    @Override
    public void submitEditedMarks(int testId, int sectionSize, ArrayList<StudentMarks> studentMarks, boolean isPublishResult) {
        if (test.getTestType() == ChatConstants.TestType.Offline.getValue()) {
            trackTestEvent("Offline test edit upload marks", test);
        }

        // The presenter answers with onMarksUploaded, which reloads the stats.
        presenter.submitEditedMarks(testId, sectionSize, studentMarks, isPublishResult);
    }

    public final void trackTestEvent(String eventName, TestBaseModel testBaseModel) {
        // Any exception raised while building or sending the properties is logged and caught, so a
        // tracking failure does not stop the edit, delete or upload flow that called it.
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", eventName);
            props.put("batchId", testBaseModel.getBatchId());
            props.put("testName", testBaseModel.getTestName());

            EventTracker.INSTANCE.trackEvent(props, this);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}

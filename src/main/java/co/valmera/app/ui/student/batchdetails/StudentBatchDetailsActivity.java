/*
 * Shows a student's view of one batch as a row of swipeable tabs. onCreate reads the batch code
 * from the launching Intent, binds views, injects the presenter and asks it for the batch.
 * onBatchLoaded then asks for the tab order, and onTabsOrderLoaded sorts it and calls populateUi,
 * which builds the pager. Tabs follow the loaded tab-order settings when these list at least one
 * tab, and a fixed default list otherwise. The hosted fragments call back through the listener
 * interfaces, and edits or deletions made on the announcement preview screen come back through
 * onActivityResult into the announcement tab.
 */
package co.valmera.app.ui.student.batchdetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.components.pager.BatchPagerAdapter;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.valmera.app.ui.common.liveclass.LiveClassesFragment;
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.utils.ChatConstants;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.cef.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import shared.app.core.ui.base.BaseTabFragment;
import shared.app.core.ui.base.TabController;
import shared.app.core.ui.student.batch.BatchDetailsPresenter;
import shared.app.core.ui.student.batch.BatchDetailsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Serves as the presenter's BatchDetailsView and as the listener for each hosted fragment type.
 * Fragment references kept in fields are the ones other callbacks need to reach later.
 */
public class StudentBatchDetailsActivity extends BaseActivity implements BatchDetailsView, OverviewFragment.OverviewListener,
        AnnouncementHistoryFragment.AnnouncementListener, BatchDetailsTestsFragment.TestsListener, ResourcesFragment.ResourcesListener,
        StudyMaterialFragment.StudyMaterialListener, HomeworkFragment.HomeworkListener, StudentAttendanceFragment.AttendanceListener {

    @BindView(R.id.tab_layout_batch_details)
    TabLayout tabLayout;

    @BindView(R.id.view_pager_batch_details)
    ViewPager viewPager;

    @BindView(R.id.toolbar_batch_details)
    Toolbar toolbar;

    @BindView(R.id.tv_toolbar_subject)
    TextView tv_toolbar_subject;

    @BindView(R.id.tv_toolbar_class)
    TextView tv_toolbar_class;

    @BindView(R.id.tv_toolbar_batch_name)
    TextView tv_toolbar_batch_name;

    @BindView(R.id.fab_batch_details)
    FloatingActionButton fab_batch_details;

    @BindView(R.id.iv_toolbar_settings)
    ImageView iv_toolbar_settings;

    /**
     * Injected in injectDependencies, so it is null before that runs; onDestroy checks for null
     * for this reason.
     */
    @Inject
    BatchDetailsPresenter<BatchDetailsView> presenter;

    private String batchCode;
    /**
     * Null until onBatchLoaded runs. getBatchCreatedDate, openBatchTimings,
     * openAnnouncementPreview and the page-change analytics read it, so they are only valid after
     * the batch has arrived.
     */
    private BatchList batchList;
    private BatchPagerAdapter pagerAdapter;
    private ArrayList<Timing> timings;
    /**
     * Either a fragment TAG or a tab title, taken from the launch Intent; null means the pager
     * stays on its first page.
     */
    private String openTab;
    /**
     * Updated on every page selection to whether the selected page is the homework fragment.
     */
    private boolean homeworkTabSelected;
    /**
     * Only stored and returned through setFlag and getFlag; nothing else in this class reads it.
     */
    Boolean flag = false;
    /**
     * Stays null unless the loaded settings hold at least one tab. setupViewPager uses it to
     * choose between the settings-driven and the default tab lists.
     */
    BatchTabsOrderSettings tabsOrderSettings = null;
    /**
     * Kept as fields because refreshOverview, showAnnouncementsTab and onActivityResult reach
     * these fragments after the pager is built.
     */
    OverviewFragment overviewFragment;
    AnnouncementHistoryFragment announcementFragment;
    StudyMaterialFragment studyMaterialFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_batch_details);

        // Without a batch code nothing can be loaded, so the screen shows a toast and closes.
        if (getIntent() != null && getIntent().getStringExtra("PARAM_BATCH_CODE") != null) {
            batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
            if (getIntent().hasExtra("param_open_tab") && getIntent().getStringExtra("param_open_tab") != null) {
                openTab = getIntent().getStringExtra("param_open_tab");
            }
            // Must run before any presenter call, because the presenter is injected and attached
            // here. It also binds the views that setupViewPager and populateUi need later.
            injectDependencies();
            // When an access check is required and hasAccess returns false, no fetch starts, so
            // the tabs are never built and the screen keeps its bare layout.
            if(presenter.requiresAccessCheck()){
                if(presenter.hasAccess()){
                    presenter.fetchBatchDetails(batchCode);
                }
            }else {
                presenter.fetchBatchDetails(batchCode);
            }
        } else {
            toast("Error in displaying Batch !!");
            finish();
        }
    }

    @Override
    public Boolean getFlag() {
        return flag;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean canSwipeTabs()
    {
        return true;
    }

    @Override
    public TabController getTabController()
    {
        // No tab controller is supplied to the fragments from this screen.
        return null;
    }

    @Override
    public void refreshOverview()
    {
        // Loads the overview only if it has not loaded yet, so repeated calls do not fetch it
        // again.
        if(overviewFragment!=null && !overviewFragment.isDataLoaded())
            overviewFragment.loadData();
    }

    /**
     * This callback and the ones below it through onRefresh are left empty, so count, day,
     * settings, loading, progress, empty-state, student and data updates cause no change in this
     * screen.
     */
    @Override
    public void onCountChanged(int count, boolean isStudent) {

    }

    @Override
    public void onDaysLoaded(ArrayList<Day> days, boolean isStudent) {

    }

    @Override
    public void onSettingsClicked() {

    }

    @Override
    public void onLoadingChanged(boolean isStudent) {

    }

    @Override
    public void onProgressChanged(boolean isStudent) {

    }

    @Override
    public void onEmptyState() {

    }

    @Override
    public void onStudentsUpdated() {

    }

    @Override
    public void onDataUpdated() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isHomeworkTabSelected() {
        return homeworkTabSelected;
    }

    @Override
    public String getBatchCreatedDate() {
        // Only valid after onBatchLoaded has stored batchList.
        return batchList.getCreatedDate();
    }

    @Override
    public void showAnnouncementsTab() {
        // Switches tabs only once the pager has been built. The position is looked up by the
        // default announcements title.
        if(announcementFragment!=null) {
            viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_announcements)));
        }
    }

    @Override
    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    @Override
    public void openBatchTimings() {
        // Opens the timings screen for this batch with its code, course id and batch id, marked as
        // a student view.
        Intent intent = new Intent(this, BatchTimingActivity.class);
        intent.putExtra("PARAM_BATCH_CODE", batchList.getBatchCode());
        intent.putExtra("PARAM_COURSE_ID", batchList.getCourseId());
        intent.putExtra("PARAM_BATCH_ID",batchList.getBatchId());
        intent.putExtra("PARAM_IS_STUDENT", true);
        startActivityForResult(intent, 9433);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 765 comes from openAnnouncementPreview. Result 767 (the notice was edited)
        // updates the returned notice in place, and result 768 (it was deleted) removes it.
        if (requestCode == 765) {
            if (resultCode == 767) {
                NoticeHistoryItem item = data.getParcelableExtra("param_notice_item");
                if (announcementFragment != null) {
                    announcementFragment.updateNotice(item);
                }
            } else if (resultCode == 768) {
                NoticeHistoryItem item = data.getParcelableExtra("param_notice_item");
                if (announcementFragment != null) {
                    announcementFragment.removeNotice(item);
                }
            }
        }
    }

    /**
     * Finishes with RESULT_OK and an empty Intent, so the caller gets an OK result instead of the
     * default cancel.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Bound both to the toolbar back arrow and to the system back action, so both close the screen
     * through finishWithResult.
     */
    @OnClick(R.id.iv_back)
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void openInitialTab() {
        // Posted so the page change runs on a later pass of the message loop, after the adapter
        // set just before has been attached to the pager.
        viewPager.post(() -> {
            // Fragment TAGs are mapped to the default tab titles, and the page is looked up by
            // that title.
            if (openTab.equals(OverviewFragment.TAG)) {
                viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_overview)));
            } else if (openTab.equals(StudentAttendanceFragment.TAG)) {
                viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_attendance)));
            } else if (openTab.equals(AnnouncementHistoryFragment.TAG)) {
                viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_announcements)));
            } else if (openTab.equals(BatchDetailsTestsFragment.TAG)) {
                viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_tests)));
            } else if (openTab.equals(ResourcesFragment.TAG)) {
                viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_resources)));
            } else if (openTab.equals(HomeworkFragment.TAG)) {
                viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_homework)));
            } else if (openTab.equals(StudyMaterialFragment.TAG)) {
                viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_study_material)));
            } else if (openTab.equals(LiveClassesFragment.TAG)) {
                viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_live)));
            } else {
                // Any other value is treated as a tab title. It is upper-cased and used only when
                // the lookup result differs from the NO flag value and is below the page count.
                // For example, with 5 pages a result of 7 is ignored.
                int tabIndex = pagerAdapter.getPosition(openTab.toUpperCase());
                if (tabIndex != ChatConstants.YesNoFlag.NO.getValue() && tabIndex < pagerAdapter.getCount()) {
                    viewPager.setCurrentItem(tabIndex);
                }
            }
        });
    }

    @Override
    public void onBatchLoaded(BatchList list) {
        // Only stores the batch and chains the tab-order request; the UI is built later, in
        // onTabsOrderLoaded.
        batchList = list;
        timings = batchList.getTimings();
        presenter.fetchBatchTabsOrder(batchList.getBatchCode());
    }

    @Override
    public void onTabsOrderLoaded(BatchTabsOrderSettings settings) {
        // Any exception here, such as from settings without data, is printed and skipped, and
        // populateUi still runs. If tabsOrderSettings stays null, the default tab list is used.
        try {
            if(settings.getData().getTabs().size() > 0) {
                tabsOrderSettings = settings;
                // Sorts in place by ascending order. A tab with order 1 goes before a tab with
                // order 3, because 1 - 3 = -2.
                Collections.sort(tabsOrderSettings.getData().getTabs(), new Comparator<BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel>() {
                    @Override
                    public int compare(BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel t1, BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel t2) {
                        return t1.getOrder()-t2.getOrder();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Always runs, whether the settings were usable or not, so the screen is always built once
        // the tab order arrives.
        populateUi();
    }

    private void injectDependencies() {
        // Binds views first and keeps the unbinder through setUnbinder. inject then fills the
        // presenter, and onAttach connects it to this view before any presenter call. onDestroy
        // reverses this with onDetach.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void setupViewPager() {
        // A new adapter is created on each call. Titles and fragments are appended in matching
        // order, so the title at index i names the fragment at index i.
        pagerAdapter = new BatchPagerAdapter(getSupportFragmentManager());
        // Settings-driven path. The overview always comes first, then each active tab in sorted
        // order.
        if(tabsOrderSettings != null && tabsOrderSettings.getData().getTabs().size() > 0) {
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_overview));
            // The title is added before the lookup so getPosition can resolve its index.
            // findFragment reuses a fragment the FragmentManager already holds for that pager
            // slot, and a new one is created only when none is found.
            overviewFragment = (OverviewFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(), viewPager.getId(),
                    pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_overview)));
            if (overviewFragment == null) { overviewFragment = OverviewFragment.newInstance(batchList, timings); }
            pagerAdapter.addFragment(overviewFragment);

            for (BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel tab : tabsOrderSettings.getData().getTabs()) {
                // Inactive tabs get neither a title nor a fragment, which keeps the two lists
                // aligned.
                if (tab.isActive() == ChatConstants.YesNoFlag.NO.getValue())
                    continue;
                if (tab.getTabId() == ChatConstants.BatchTabType.ANNOUNCEMENTS.getValue()) {
                    pagerAdapter.addTitle(tab.getLabel());
                    announcementFragment = (AnnouncementHistoryFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(tab.getLabel()));
                    if (announcementFragment == null) { announcementFragment = AnnouncementHistoryFragment.newInstance(batchList.getBatchCode(), batchList.getOwnerId(), null); }
                    pagerAdapter.addFragment(announcementFragment);
                } else if (tab.getTabId() == ChatConstants.BatchTabType.STUDY_MATERIAL.getValue()) {
                    pagerAdapter.addTitle(tab.getLabel());
                    studyMaterialFragment = (StudyMaterialFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(tab.getLabel()));
                    if (studyMaterialFragment == null) { studyMaterialFragment = StudyMaterialFragment.newInstance(batchList, null, false, 0); }
                    pagerAdapter.addFragment(studyMaterialFragment);
                }else if (tab.getTabId() == ChatConstants.BatchTabType.ASSIGNMENTS.getValue()) {
                    pagerAdapter.addTitle(tab.getLabel());
                    HomeworkFragment homeworkFragment = (HomeworkFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(tab.getLabel()));
                    if (homeworkFragment == null) { homeworkFragment = HomeworkFragment.newInstance(batchList.getBatchCode(), batchList.getBatchId(), -1, null); }
                    pagerAdapter.addFragment(homeworkFragment);
                }else if (tab.getTabId() == ChatConstants.BatchTabType.TESTS.getValue()) {
                    pagerAdapter.addTitle(tab.getLabel());
                    BatchDetailsTestsFragment testsFragment = (BatchDetailsTestsFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(tab.getLabel()));
                    if (testsFragment == null) { testsFragment = BatchDetailsTestsFragment.newInstance(batchList, null); }
                    pagerAdapter.addFragment(testsFragment);
                }else if (presenter.isResourcesEnabled() && tab.getTabId() == ChatConstants.BatchTabType.VIDEOS.getValue()) {
                    pagerAdapter.addTitle(tab.getLabel());
                    ResourcesFragment resourceFragment = (ResourcesFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(tab.getLabel()));
                    if (resourceFragment == null) { resourceFragment = ResourcesFragment.newInstance(batchList, null, false); }
                    pagerAdapter.addFragment(resourceFragment);

                }else if (tab.getTabId() == ChatConstants.BatchTabType.ATTENDANCE.getValue()) {
                    pagerAdapter.addTitle(tab.getLabel());
                    StudentAttendanceFragment fragment = (StudentAttendanceFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(tab.getLabel()));
                    // setListener is called only on a newly created attendance fragment, not on a
                    // reused one.
                    if (fragment == null) {
                        fragment = StudentAttendanceFragment.newInstance(batchList.getBatchCode(), batchList.getBatchId(), null);
                        fragment.setListener(this);
                    }
                    pagerAdapter.addFragment(fragment);
                } else if(tab.getTabId() == ChatConstants.BatchTabType.LIVE_VIDEOS.getValue()){
                    pagerAdapter.addTitle(tab.getLabel());
                    LiveClassesFragment liveFragment = (LiveClassesFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(tab.getLabel()));
                    liveFragment =
                            liveFragment == null ? LiveClassesFragment.Companion.newInstance(batchList.getBatchId(), ChatConstants.ContentScope.BATCH.getValue()) :
                                    liveFragment;
                    pagerAdapter.addFragment(liveFragment);
                }

            }
        }else {
            // Default path. All titles are added first so every getPosition lookup below can
            // resolve. Fragments are then appended in the same order as the titles, and the
            // resources title and fragment share the same isResourcesEnabled check so they stay
            // paired.
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_overview));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_attendance));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_homework));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_announcements));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_tests));

            if (presenter.isResourcesEnabled()) {
                pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_resources));
            }
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_study_material));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_live));

//          ?*************Initialize Overview Fragment*****************************

            overviewFragment = (OverviewFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(), viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_overview)));
            if (overviewFragment == null) { overviewFragment = OverviewFragment.newInstance(batchList, timings); }
            pagerAdapter.addFragment(overviewFragment);

//          ?*************Initialize Attendance Fragment*****************************

            StudentAttendanceFragment attendanceFragment = (StudentAttendanceFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_attendance)));
            if (attendanceFragment == null) { attendanceFragment = StudentAttendanceFragment.newInstance(batchList.getBatchCode(),batchList.getBatchId(),null); attendanceFragment.setListener(this); }
            pagerAdapter.addFragment(attendanceFragment);

//          ?*************Initialize Homework Fragment*****************************

            HomeworkFragment homeworkFragment = (HomeworkFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_homework)));
            homeworkFragment = (homeworkFragment == null ? HomeworkFragment.newInstance(batchList.getBatchCode(), batchList.getBatchId(), -1,null) : homeworkFragment);
            pagerAdapter.addFragment(homeworkFragment);

//          ?*************Initialize Announcement Fragment*****************************

            announcementFragment = (AnnouncementHistoryFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_announcements)));
            if (announcementFragment == null) { announcementFragment = AnnouncementHistoryFragment.newInstance(batchList.getBatchCode(), batchList.getOwnerId(), null); }
            pagerAdapter.addFragment(announcementFragment);

//          ?*************Initialize Tests Fragment*****************************

            BatchDetailsTestsFragment testsFragment = (BatchDetailsTestsFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_tests)));
            testsFragment = (testsFragment == null ? BatchDetailsTestsFragment.newInstance(batchList, null) : testsFragment);
            pagerAdapter.addFragment(testsFragment);

//          ?*************Initialize Resources Fragment*****************************

            if (presenter.isResourcesEnabled()) {
                ResourcesFragment resourcesFragment = (ResourcesFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                        viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_resources)));
                resourcesFragment = (resourcesFragment == null ? ResourcesFragment.newInstance(batchList, null, false) : resourcesFragment);
                pagerAdapter.addFragment(resourcesFragment);
            }

//        ?***********Initialize Study Material**************************************************
            studyMaterialFragment =
                    (StudyMaterialFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(), viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_study_material)));
            if (studyMaterialFragment == null) { studyMaterialFragment = StudyMaterialFragment.newInstance(batchList, null,false,0); }
            pagerAdapter.addFragment(studyMaterialFragment);

//        ?***********Initialize Live Fragment**************************************************
            LiveClassesFragment liveFragment =
                    (LiveClassesFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(), viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_live)));
            liveFragment = (liveFragment == null) ? LiveClassesFragment.Companion.newInstance(batchList.getBatchId(), ChatConstants.ContentScope.BATCH.getValue()) : liveFragment;
            pagerAdapter.addFragment(liveFragment);
        }

        viewPager.setAdapter(pagerAdapter);
        // Keeping every page offscreen-alive stops the pager from destroying pages, so the
        // fragment fields stay attached while the user swipes.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Tab labels come from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Assumes every page is a BaseTabFragment. Data loads lazily the first time a page
                // is selected, not when it is created.
                BaseTabFragment fragment = (BaseTabFragment) pagerAdapter.getItem(position);

                if (!fragment.isDataLoaded())
                    fragment.loadData();

                homeworkTabSelected = fragment instanceof HomeworkFragment;
                // Sends the analytics event for the title of the page now shown.
                sendTabAnalytics(pagerAdapter.getPageTitle(viewPager.getCurrentItem()),
                        batchList.getBatchId(), batchList.getBatchCode());
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        });

        // openInitialTab reads openTab without a null check, so it is only called when the Intent
        // supplied a tab.
        if (openTab != null) {
            openInitialTab();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    private void setToolbarTexts() {
        // The name is trimmed so leading or trailing whitespace does not show in the toolbar.
        tv_toolbar_batch_name.setText(batchList.getName().trim());
        tv_toolbar_subject.setText(batchList.getSubjectName());
        tv_toolbar_class.setText(batchList.getCourseName());
    }

    /**
     * The settings icon is hidden but keeps its space (INVISIBLE), and the button is removed from
     * layout (GONE). The toolbar and pager must be set up before the texts, which read batchList.
     */
    @SuppressLint("RestrictedApi")
    private void populateUi() {
        iv_toolbar_settings.setVisibility(View.INVISIBLE);
        fab_batch_details.setVisibility(View.GONE);
        setupToolbar();
        setupViewPager();
        setToolbarTexts();
    }
    private void sendTabAnalytics(CharSequence title, int batchId, String batchCode) {
        try {
            String action = "";
            // Matching ignores case: the title "Study Material" becomes "STUDY MATERIAL" and maps
            // to "Study material tab click". A title not listed leaves action empty, so no event
            // is sent.
            switch (title.toString().toUpperCase()){
                case "OVERVIEW":
                    action = "Batch overview Click";
                    break;
                case "ATTENDANCE":
                    action = "Attendance tab click";
                    break;
                case "STUDENTS":
                    action = "Students tab click";
                    break;
                case "ASSIGNMENTS":
                    action = "Assignment tab click";
                    break;
                case "ANNOUNCEMENTS":
                    action = "Announcement tab click";
                    break;
                case "TESTS":
                    action = "Tests tab click";
                    break;
                case "STUDY MATERIAL":
                    action = "Study material tab click";
                    break;
                case "VIDEOS":
                    action = "Videos tab click";
                    break;
                case "LIVE CLASSES":
                    action = "Live classes tab click";
                    break;
            }
            if (!action.equals("")) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("ACTION", action);
                params.put("batchId", batchId);
                params.put("batchCode", batchCode);
                EventTracker.INSTANCE.trackEvent(params, this);
            }
        }catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void openAnnouncementPreview(NoticeHistoryItem item) {
        // Passes the notice and batch code with request code 765. onActivityResult applies any
        // edit or deletion the preview screen reports back.
        Intent intent = new Intent(this, AnnouncementPreviewActivity.class);
        intent.putExtra("param_notice_item", item);
        intent.putExtra("PARAM_BATCH_CODE", batchList.getBatchCode());
        startActivityForResult(intent, 765);
    }
}

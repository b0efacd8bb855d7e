/*
 * Shows one batch to a tutor as a tabbed screen and sends the tabs' requests on to other screens.
 * onCreate reads the batch code from the launching intent, binds views, attaches the injected
 * presenter and asks it for the batch. onBatchLoaded stores the batch and asks for the tab order,
 * and onTabsOrderLoaded sorts that order and builds the toolbar and the pager. The loaded
 * BatchList and one shared co-owner permission object feed every tab fragment and every screen
 * launched from here. Those screens report back through onActivityResult, keyed by request and
 * result codes. Access checks, analytics and an optional survey hang off the same flow.
 */
package co.valmera.app.ui.tutor.batchdetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.di.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.components.pager.BatchPagerAdapter;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.valmera.app.ui.common.liveclass.LiveClassesFragment;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment;
import co.valmera.app.ui.tutor.batchdetails.students.RequestedStudentsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.app.utils.ChatConstants.BatchRole;
import co.valmera.app.utils.ChatConstants.BatchTabType;
import co.valmera.app.utils.ChatConstants.ContentScope;
import co.valmera.app.utils.ChatConstants.StudentListType;
import co.valmera.app.utils.ChatConstants.YesNoFlag;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.cef.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;
import com.surveymonkey.surveymonkeyandroidsdk.loaders.SurveyPageTask;
import com.surveymonkey.surveymonkeyandroidsdk.utils.SurveyUrlBuilder;

import app.core.main.ui.tutor.batchdetails.BatchDetailsPresenter;
import app.core.main.ui.tutor.batchdetails.BatchDetailsView;
import app.core.main.ui.tutor.batchdetails.attendance.AttendanceFragment;
import app.core.main.utils.events.BatchChangedEvent;
import app.core.main.utils.events.ReloadEvent;

import shared.app.core.ui.base.BaseTabFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view and as the listener for each tab fragment, so tabs reach pager
 * navigation, the floating button and screen launches only through the callbacks below.
 */
public class BatchDetailsActivity extends BaseActivity implements BatchDetailsView,
        OverviewFragment.OverviewListener, StudentsFragment.StudentsListener, AnnouncementHistoryFragment.AnnouncementListener,
        BatchDetailsTestsFragment.TestsListener, ResourcesFragment.ResourcesListener, StudyMaterialFragment.StudyMaterialListener, AttendanceFragment.AttendanceListener, HomeworkFragment.HomeworkListener {

    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    @BindView(R.id.fab_batch_details)
    public FloatingActionButton fab_batch_details;
    /**
     * Injected in initDependencies and null before that, which is why onDestroy checks it before
     * detaching.
     */
    @Inject
    public BatchDetailsPresenter<BatchDetailsView> presenter;

    @BindView(R.id.tv_toolbar_batch_name)
    public TextView tv_toolbar_batch_name;
    @BindView(R.id.tv_toolbar_class)
    public TextView tv_toolbar_class;
    @BindView(R.id.tv_toolbar_seprator)
    public TextView tv_toolbar_seprator;
    @BindView(R.id.tv_toolbar_subject)
    public TextView tv_toolbar_subject;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Each tab fragment reference stays null until setupViewPager runs. Under a server tab order,
     * tabs that are inactive or absent from the order stay null for the whole life of the screen,
     * so callers test them before use.
     */
    public OverviewFragment overviewFragment;
    public BatchStudentFragment studentsFragment;
    public AnnouncementHistoryFragment announcementFragment;
    public BatchDetailsTestsFragment testsFragment;
    public ResourcesFragment resourcesFragment;
    public StudyMaterialFragment studyMaterialFragment;
    public LiveClassesFragment liveClassesFragment;
    public AttendanceFragment attendanceFragment;
    public HomeworkFragment homeworkFragment;
    /**
     * Set by onBatchLoaded and replaced when the edit screen returns an updated batch. It is null
     * before loading, and checkBatchAccess treats that as allowed.
     */
    public BatchList batchList;
    public BatchPagerAdapter pagerAdapter;
    /**
     * Taken from the launching intent and used for the presenter fetches and the
     * requested-students launch. Results from the edit screen do not update it.
     */
    public String batchCode;
    /**
     * Rewritten on every page change, true only while the selected page is the homework fragment.
     */
    public boolean homeworkTabSelected;
    /**
     * Stays null until a tab order with at least one entry arrives. While it is null,
     * setupViewPager builds the fixed default tab set.
     */
    public BatchTabsOrderSettings tabsOrderSettings = null;
    /**
     * Set through setArchived. When true, checkBatchAccess refuses every guarded action and shows
     * the archive message instead.
     */
    public Boolean isArchived = false;
    /**
     * Holds the permission list last returned by the settings screen.
     * applyCoownerSettingsToFragments copies it onto coownerSettings.
     */
    public ArrayList<BatchCoownerSettingsModel> coowner_settings_models = null;
    /**
     * Shared map filled with batch id, name and code in onBatchLoaded. Each page change overwrites
     * its "batchTab" key and passes the same instance to the tracker.
     */
    public HashMap<String, Object> eventParams = new HashMap<>();
    /**
     * Taken from the loaded batch and changed in place by applyCoownerPermissions. The same object
     * is handed to every tab fragment and to screens launched from here, so one update reaches all
     * of them.
     */
    public BatchCoownerSettings coownerSettings;


    public AnnouncementHistoryFragment getAnnouncementFragment() {
        return announcementFragment;
    }

    /**
     * Tab requested by the launching intent. It is applied by restoreOpenTab after the pager is
     * built.
     */
    public String openTab;
    /**
     * Set by the join extra and cleared the first time setupViewPager acts on it, so the
     * requested-students screen opens at most once.
     */
    public boolean openRequestedStudents = false;

    /**
     * Registered in onCreate for "announcement_broadcast_event" and unregistered in onDestroy.
     */
    public BroadcastReceiver announcementReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The new announcement arrives as a parcelable extra and is passed to the
            // announcements tab as is. Before the tabs are built, or with that tab inactive, there
            // is no tab to add it to.
            NoticeHistoryItem item = intent.getParcelableExtra("param_new_announcement");
            if (getAnnouncementFragment() != null)
                getAnnouncementFragment().addNewAnnouncement(item);
        }
    };
    /**
     * Registered in onCreate for "API_CREATE_TUTOR_HW". It reloads the homework tab, and does
     * nothing when that tab was never built.
     */
    public BroadcastReceiver homeworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getHomeworkFragment() != null)
                getHomeworkFragment().refresh();
        }
    };

    public HomeworkFragment getHomeworkFragment() {
        return homeworkFragment;
    }

    public BatchPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public BatchList getBatchList() {
        return batchList;
    }

    public AttendanceFragment getAttendanceFragment() {
        return attendanceFragment;
    }

    /**
     * Reports the flag kept by the page-change listener, so it is false until the first page
     * change.
     */
    @Override
    public boolean isHomeworkTabSelected() {
        return homeworkTabSelected;
    }

    /**
     * Builds the survey URL from the hash plus the user-info JSON, then loads the survey page off
     * the main thread before deciding whether to show it.
     */
    public final void openSurvey(final String hash) {
        final String surveyUrl = SurveyUrlBuilder.buildUrl(hash, buildUserInfoJson());

        // The loader runs with the URL and hands its JSON result to onPostExecute, which the
        // AsyncTask-based loader runs on the main thread, where starting an activity is allowed.
        new SurveyPageTask() {

            @Override
            public void onPostExecute(JSONObject jsonObject) {
                try {
                    // A null result means the page could not be loaded, so the stored survey
                    // fragment is cleared.
                    if (jsonObject != null) {
                        JSONObject survey_status = jsonObject.getJSONObject("survey_status");
                        String rendered_html = jsonObject.getString("html");
                        // The survey is shown only while its collector is open. A closed collector
                        // clears the stored fragment instead.
                        if (!survey_status.getBoolean("collector_closed")) {
                            // The feedback fragment goes into a static application field, not into
                            // the intent. The intent carries only the hash and the screen name
                            // "BATCH".
                            ValmeraApplication.surveyFragment = SMFeedbackFragment.newInstance(surveyUrl,
                                    rendered_html, true);
                            startActivity(new Intent(BatchDetailsActivity.this, SMSurveyActivity.class).putExtra("PARAM_SURVEY_MONKEY_HASH", hash)
                                    .putExtra("PARAM_SURVEY_MONKEY_SCREEN", "BATCH"));
                        } else {
                            ValmeraApplication.surveyFragment = null;
                        }
                    } else {
                        ValmeraApplication.surveyFragment = null;
                    }

                } catch (JSONException e) {
                    // A missing key or a wrong type only prints the trace. No survey opens, and
                    // the static field keeps whatever it held before.
                    e.printStackTrace();
                }
            }
        }.execute(surveyUrl);
    }

    /**
     * Runs only after the batch is loaded, because the pager and the toolbar both read batchList.
     * The action bar is set before the pager and the toolbar texts are filled.
     */
    public final void initViews() {

        setupActionBar();

        setupViewPager();

        updateToolbarInfo();

        Day.getDaysList(true);
    }

    public final void setupActionBar() {
        setSupportActionBar(toolbar);
    }

    /**
     * The batch name is shown trimmed. Subject and separator are always hidden, and the class
     * label shows the viewer's role instead of a class.
     */
    public final void updateToolbarInfo() {
        tv_toolbar_batch_name.setText(batchList.getName().trim());

        tv_toolbar_subject.setVisibility(View.GONE);
        tv_toolbar_seprator.setVisibility(View.GONE);

        // The owner label is used when the presenter says the current user owns the batch. Every
        // other viewer is labelled as faculty.
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            tv_toolbar_class.setText(BatchRole.OWNER.toString());
        } else {
            tv_toolbar_class.setText(BatchRole.FACULTY.toString());
        }
    }

    /**
     * Folds the latest settings result into the shared coownerSettings, then pushes that object to
     * each tab that was built, skipping null tabs.
     */
    public final void applyCoownerSettingsToFragments() {
        // The models exist only after a settings result. Without them, the current settings are
        // pushed again unchanged.
        if (coowner_settings_models != null) {
            applyCoownerPermissions(coowner_settings_models);
        }
        if (overviewFragment != null) {
            overviewFragment.setCoownerSettings(coownerSettings);
        }
        if (studentsFragment != null) {
            studentsFragment.setCoownerSettings(coownerSettings);
        }
        if (announcementFragment != null) {
            announcementFragment.setCoownerSettings(coownerSettings);
        }
        if (attendanceFragment != null) {
            attendanceFragment.setCoownerSettings(coownerSettings);
        }
        if (testsFragment != null) {
            testsFragment.setCoownerSettings(coownerSettings);
        }
        if (resourcesFragment != null) {
            resourcesFragment.setCoownerSettings(coownerSettings);
        }
        if (studyMaterialFragment != null) {
            studyMaterialFragment.setCoownerSettings(coownerSettings);
        }
        if (homeworkFragment != null) {
            homeworkFragment.setCoownerSettings(coownerSettings);
        }
    }

    /**
     * Copies each entry's value onto the matching permission of coownerSettings. Types that match
     * no case are ignored, and when a type repeats, the later entry wins. A null type string
     * throws, because switch on a String needs a non-null value.
     */
    public final void applyCoownerPermissions(ArrayList<BatchCoownerSettingsModel> coowner_settings_models) {
        for (BatchCoownerSettingsModel mdl : coowner_settings_models) {
            switch (mdl.getType()) {
                case "ATTENDANCE":
                    coownerSettings.setAttendancePermission(mdl.getValue());
                    break;
                case "ANNOUNCEMENT":
                    coownerSettings.setAnnouncementPermission(mdl.getValue());
                    break;
                case "TEST":
                    coownerSettings.setTestPermission(mdl.getValue());
                    break;
                case "BATCH":
                    coownerSettings.setBatchEditPermission(mdl.getValue());
                    break;
                case "STUDENT":
                    coownerSettings.setStudentManagementPermission(mdl.getValue());
                    break;
                case "VIDEO":
                    coownerSettings.setResourceManagementPermission(mdl.getValue());
                    break;
                case "ASSIGNMENT":
                    coownerSettings.setHomeworkManagementPermission(mdl.getValue());
                    break;
            }
        }
    }

    public final void initDependencies() {
        // Views must be bound before the presenter is injected and attached, since presenter
        // callbacks touch bound views. This runs after setContentView in onCreate, because
        // ButterKnife binds against the inflated layout.
        setUnbinder(ButterKnife.bind(this));
        getInjector().inject(this);
        presenter.onAttach(this);
    }

    /**
     * Makes a fresh adapter and adds tab titles and fragments in matching order, so title i
     * belongs to fragment i. It then wires the tab strip, the page listener, the requested tab and
     * the join shortcut.
     */
    public final void setupViewPager() {
        pagerAdapter = new BatchPagerAdapter(getSupportFragmentManager());

        // A non-empty server order decides which tabs exist and in what order, using the server
        // labels as titles. Otherwise the fixed default set is built from string resources.
        if (tabsOrderSettings != null && tabsOrderSettings.getData().getTabs().size() > 0) {
            // Overview is always the first tab and is not taken from the server list.
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_overview));

            // The title is added before the lookup so its position can be resolved. The fragment
            // from findFragment is reused, and a new instance is made only when it returns null.
            overviewFragment = (OverviewFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_overview)));
            if (overviewFragment == null) {
                overviewFragment = OverviewFragment.newInstance(batchList, coownerSettings);
            }
            pagerAdapter.addFragment(overviewFragment);
            for (BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel model : tabsOrderSettings.getData().getTabs()) {
                // Entries flagged inactive produce no tab, and their fragment field stays null.
                if (model.isActive() == YesNoFlag.NO.getValue())
                    continue;
                // Attendance is tested in its own if, so after it matches, the else-if chain below
                // still runs for the same entry.
                if (model.getTabId() == BatchTabType.ATTENDANCE.getValue()) {
                    pagerAdapter.addTitle(model.getLabel());
                    attendanceFragment = (AttendanceFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(model.getLabel()));
                    if (attendanceFragment == null) {
                        attendanceFragment = AttendanceFragment.Companion.newInstance(coownerSettings);
                    }
                    pagerAdapter.addFragment(attendanceFragment);
                }
                if (model.getTabId() == BatchTabType.ANNOUNCEMENTS.getValue()) {
                    pagerAdapter.addTitle(model.getLabel());
                    announcementFragment = (AnnouncementHistoryFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(model.getLabel()));
                    if (announcementFragment == null) {
                        announcementFragment = AnnouncementHistoryFragment.newInstance(batchList.getBatchCode(), batchList.getOwnerId(), coownerSettings);
                    }
                    pagerAdapter.addFragment(announcementFragment);
                } else if (model.getTabId() == BatchTabType.STUDENTS.getValue()) {
                    pagerAdapter.addTitle(model.getLabel());
                    studentsFragment = (BatchStudentFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(model.getLabel()));
                    if (studentsFragment == null) {
                        studentsFragment = BatchStudentFragment.newInstance(batchList.getShareMessage(), batchList.getBatchCode(),
                                batchList.getBatchId(), batchList.getOwnerId(), false, coownerSettings);
                    }
                    pagerAdapter.addFragment(studentsFragment);
                } else if (model.getTabId() == BatchTabType.ASSIGNMENTS.getValue()) {
                    pagerAdapter.addTitle(model.getLabel());
                    homeworkFragment = (HomeworkFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(model.getLabel()));
                    if (homeworkFragment == null) {
                        homeworkFragment = HomeworkFragment.newInstance(batchList.getBatchCode(), batchList.getBatchId(),
                                batchList.getOwnerId(), coownerSettings);
                    }
                    pagerAdapter.addFragment(homeworkFragment);
                } else if (model.getTabId() == BatchTabType.TESTS.getValue()) {
                    pagerAdapter.addTitle(model.getLabel());
                    testsFragment = (BatchDetailsTestsFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(model.getLabel()));
                    if (testsFragment == null) {
                        testsFragment = BatchDetailsTestsFragment.newInstance(batchList, coownerSettings);
                    }
                    pagerAdapter.addFragment(testsFragment);
                } else if (presenter.isResourcesEnabled() && model.getTabId() == BatchTabType.VIDEOS.getValue()) {
                    pagerAdapter.addTitle(model.getLabel());
                    resourcesFragment = (ResourcesFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(model.getLabel()));
                    if (resourcesFragment == null) {
                        resourcesFragment = ResourcesFragment.newInstance(batchList, coownerSettings, false);
                    }
                    pagerAdapter.addFragment(resourcesFragment);
                } else if (presenter.isResourcesEnabled() && model.getTabId() == BatchTabType.STUDY_MATERIAL.getValue()) {
                    pagerAdapter.addTitle(model.getLabel());
                    studyMaterialFragment = (StudyMaterialFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(model.getLabel()));
                    if (studyMaterialFragment == null) {
                        studyMaterialFragment = StudyMaterialFragment.newInstance(batchList, coownerSettings, false, 0);
                    }
                    pagerAdapter.addFragment(studyMaterialFragment);
                } else if (model.getTabId() == BatchTabType.LIVE_VIDEOS.getValue()) {
                    pagerAdapter.addTitle(model.getLabel());
                    liveClassesFragment = (LiveClassesFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                            viewPager.getId(), pagerAdapter.getPosition(model.getLabel()));
                    if (liveClassesFragment == null) {
                        liveClassesFragment = LiveClassesFragment.Companion.newInstance(batchList.getBatchId(), ContentScope.BATCH.getValue());
                    }
                    pagerAdapter.addFragment(liveClassesFragment);

                }
            }
        } else {
            // All titles are added first and the fragments are then added in the same order. For
            // example, with resources disabled there are eight titles and eight fragments, and
            // study material sits at position six.
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_overview));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_students));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_attendance));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_homework));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_announcements));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_tests));
            // The resources title and, below, the resources fragment are both gated by the same
            // check, which keeps titles and fragments aligned.
            if (presenter.isResourcesEnabled())
                pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_resources));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_study_material));
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_live));


            overviewFragment = (OverviewFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_overview)));
            if (overviewFragment == null) {
                overviewFragment = OverviewFragment.newInstance(batchList, coownerSettings);
            }
            pagerAdapter.addFragment(overviewFragment);

            studentsFragment = (BatchStudentFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_students)));
            if (studentsFragment == null)
                studentsFragment = BatchStudentFragment.newInstance(batchList.getShareMessage(), batchList.getBatchCode(),
                        batchList.getBatchId(), batchList.getOwnerId(), false, coownerSettings);
            pagerAdapter.addFragment(studentsFragment);

            attendanceFragment = (AttendanceFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_attendance)));
            if (attendanceFragment == null) {
                attendanceFragment = AttendanceFragment.Companion.newInstance(coownerSettings);
            }
            pagerAdapter.addFragment(attendanceFragment);

            homeworkFragment = (HomeworkFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_homework)));
            if (homeworkFragment == null) {
                homeworkFragment = HomeworkFragment.newInstance(batchList.getBatchCode(), batchList.getBatchId(),
                        batchList.getOwnerId(), coownerSettings);
            }
            pagerAdapter.addFragment(homeworkFragment);

            announcementFragment = (AnnouncementHistoryFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_announcements)));
            if (announcementFragment == null) {
                announcementFragment = AnnouncementHistoryFragment.newInstance(batchList.getBatchCode(), batchList.getOwnerId(), coownerSettings);
            }

            pagerAdapter.addFragment(announcementFragment);

            testsFragment = (BatchDetailsTestsFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_tests)));
            if (testsFragment == null) {
                testsFragment = BatchDetailsTestsFragment.newInstance(batchList, coownerSettings);
            }
            pagerAdapter.addFragment(testsFragment);

            if (presenter.isResourcesEnabled()) {
                resourcesFragment = (ResourcesFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                        viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_resources)));
                if (resourcesFragment == null) {
                    resourcesFragment = ResourcesFragment.newInstance(batchList, coownerSettings, false);
                }
                pagerAdapter.addFragment(resourcesFragment);
            }

            studyMaterialFragment = (StudyMaterialFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_study_material)));
            if (studyMaterialFragment == null) {
                studyMaterialFragment = StudyMaterialFragment.newInstance(batchList, coownerSettings, false, 0);
            }
            pagerAdapter.addFragment(studyMaterialFragment);

            liveClassesFragment = (LiveClassesFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_live)));
            if (liveClassesFragment == null) {
                liveClassesFragment = LiveClassesFragment.Companion.newInstance(batchList.getBatchId(), ContentScope.BATCH.getValue());
            }

            pagerAdapter.addFragment(liveClassesFragment);
        }

        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, for example nine with resources enabled. This
        // keeps every tab's fragment alive and the fields above pointing at live pages.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onPageSelected(int position) {
                // Every fragment added above must extend BaseTabFragment, or this cast throws.
                BaseTabFragment baseTabFragment = (BaseTabFragment) getPagerAdapter().getItem(position);
                // Tabs load their data the first time they are selected and not on later
                // selections.
                if (!baseTabFragment.isDataLoaded()) {
                    baseTabFragment.loadData();
                }

                homeworkTabSelected = baseTabFragment instanceof HomeworkFragment;

                // The floating button is hidden on every page change and stays hidden until
                // setFabVisible(true) is called.
                fab_batch_details.setVisibility(View.GONE);

                // The shared map keeps the batch keys, and the "batchTab" key is overwritten with
                // the current page title before each tracking call.
                HashMap<String, Object> eventParams = getEventParams();
                eventParams.put("batchTab", getPagerAdapter().getPageTitle(viewPager.getCurrentItem()));
                AnalyticsTracker.INSTANCE.trackBatchTabEvent(BatchDetailsActivity.this, eventParams);
                trackTabEvent(getPagerAdapter().getPageTitle(viewPager.getCurrentItem()), getBatchList().getBatchId(), getBatchList().getBatchCode());

                // The attendance tab is told whether it is now selected. When attendance was not
                // built, the field is null, and the resulting exception is logged.
                try {
                    if (baseTabFragment instanceof AttendanceFragment) {
                        getAttendanceFragment().onTabSelected(true);
                    } else {
                        getAttendanceFragment().onTabSelected(false);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applied after the adapter and tab strip are attached, so the requested tab resolves
        // against the finished title list.
        if (openTab != null)
            restoreOpenTab();

        if (openRequestedStudents) {
            // Cleared first, so that neither a later setupViewPager call nor an early return can
            // reopen the screen.
            openRequestedStudents = false;
            // Owners pass directly. Anyone else, including a batch whose owner id is -1, needs
            // coownerSettings with the student-management permission set to YES, or the screen is
            // not opened.
            if(batchList.getOwnerId() == -1 || !presenter.isBatchOwner(batchList.getOwnerId()))
            {
                if(coownerSettings == null || coownerSettings.getStudentManagementPermission() != YesNoFlag.YES.getValue()){
                    return;
                }
            }
            Intent intent = new Intent(this, RequestedStudentsActivity.class);
            intent.putExtra("PARAM_BATCH_CODE", batchCode);
            intent.putExtra("PARAM_BATCH_SHARE_MESSAGE", batchList.getShareMessage());
            intent.putExtra("PARAM_BATCH_ID", batchList.getBatchId());
            intent.putExtra("PARAM_BATCH_OWNER_ID", batchList.getOwnerUserId());
            intent.putExtra("PARAM_IS_ONLINE_BATCH", false);
            intent.putExtra("param_coowner_settings",coownerSettings);
            // checkBatchAccess is evaluated here for its result, and it may also show an upgrade
            // dialog or an error as it does so.
            intent.putExtra("PARAM_IS_BATCH_PREMIUM", checkBatchAccess());
            startActivity(intent);
        }
    }

    public HashMap<String, Object> getEventParams() {
        return eventParams;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_batch_details);

        // Without a batch code nothing can be fetched, so the screen finishes before injection and
        // receiver registration.
        if (getIntent() == null || getIntent().getStringExtra("PARAM_BATCH_CODE") == null) {
            toast("Error in displaying Batch !!");
            finish();
            return;
        }

        batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
        // The requested tab is stored only when the extra is present and non-null, so openTab
        // stays null otherwise.
        if (getIntent().hasExtra("param_open_tab") && getIntent().getStringExtra("param_open_tab") != null) {
            openTab = getIntent().getStringExtra("param_open_tab");
        }

        if (getIntent().getBooleanExtra("PARAM_OPEN_TAB_JOIN", false)) {
            openRequestedStudents = true;
        }

        initDependencies();

        // Both receivers are local to the app and are removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(announcementReceiver, new IntentFilter("announcement_broadcast_event"));
        LocalBroadcastManager.getInstance(this).registerReceiver(homeworkReceiver, new IntentFilter("API_CREATE_TUTOR_HW"));

        // The result arrives through onBatchLoaded, which goes on to request the tab order.
        presenter.fetchBatchDetails(batchCode);
    }

    @Override
    @OnClick(R.id.iv_back)
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(homeworkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(announcementReceiver);
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    /**
     * Finishes with result 12322 and an empty intent. The same code coming back from the settings
     * screen is passed up through this method.
     */
    public final void finishWithResult() {
        setResult(12322, new Intent());
        finish();
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return null;
    }

    @OnClick(R.id.fab_batch_details)
    public void onFabClicked() {
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof AnnouncementHistoryFragment) {
            announcementFragment.onAddNoticeClicked();
        } else if (fragment instanceof BatchDetailsTestsFragment) {
            testsFragment.onAddTestClicked("FAB");
        } else if (fragment instanceof ResourcesFragment) {
            resourcesFragment.onAddResourceClicked();
        } else if (fragment instanceof HomeworkFragment) {
            homeworkFragment.onAddHomeworkClicked();
        }
    }

    @Override
    @OnClick(R.id.iv_toolbar_settings)
    public void onSettingsClicked() {
        if (checkBatchAccess()) {
            try {
                HashMap<String, Object> eventAttributes = new HashMap<>();
                eventAttributes.put("batchId", batchList.getBatchId());
                eventAttributes.put("batchCode", batchList.getBatchCode());
                // The batch settings event sees only id and code. Name, category, subject, course
                // and action are added afterwards for the general tracker.
                AnalyticsTracker.INSTANCE.trackBatchSettingsEvent(this, eventAttributes);

                eventAttributes.put("batchName", batchList.getName());
                eventAttributes.put("batchCategory", batchList.getCategoryName());
                eventAttributes.put("batchSubject", batchList.getSubjectName());
                eventAttributes.put("batchCourse", batchList.getCourseName());
                eventAttributes.put("ACTION", "Batch settings click");
                EventTracker.INSTANCE.trackEvent(eventAttributes, this);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

            Intent intent = new Intent(this, BatchSettingsActivity.class);
            intent.putExtra("param_batch_details", batchList);
            intent.putExtra("param_coowner_settings", coownerSettings);
            // Results for request 1222 are handled in onActivityResult: settings updates,
            // finishing, editing, timing and creating a batch.
            startActivityForResult(intent, 1222);
        }
    }

    @Override
    public void openAddStudents() {
        Intent intent = new Intent(this, AddStudentsActivity.class);
        intent.putExtra("PARAM_BATCH_ID", batchList.getBatchId());
        intent.putExtra("PARAM_BATCH_CODE", batchList.getBatchCode());
        intent.putExtra("param_add_type", 4);
        startActivityForResult(intent, 101);
    }

    @Override
    public void openEditBatch(int requestCode, boolean isSetting) {
        Intent intent = new Intent(this, UpdateBatchActivity.class);
        intent.putExtra("param_batch_details", batchList);
        intent.putExtra("OPEN_FROM_SETTINGS",isSetting);

        // The edit-icon analytics event is sent only when the screen is opened directly, not from
        // settings.
        if(!isSetting){
            try {
                HashMap<String, Object> eventAttributes = new HashMap<>();
                eventAttributes.put("ACTION", "Batch edit icon click");
                eventAttributes.put("batchId", batchList.getBatchId());
                eventAttributes.put("batchCode", batchList.getBatchCode());

                eventAttributes.put("batchName", batchList.getName());
                eventAttributes.put("batchCategory", batchList.getSubjects().toString());
                eventAttributes.put("batchCourse", batchList.getCourseName());

                EventTracker.INSTANCE.trackEvent(eventAttributes, this);
            } catch (Exception e) {
                ErrorLogger.logException(e);

            }
        }

        // The edit screen is told to jump to timings only when requestCode is 1231190. The 12311
        // path from settings therefore sends false.
        intent.putExtra("OPEN_TIMING", requestCode == 1231190);
        startActivityForResult(intent, 9432);
    }

    public final void openCreateBatch() {
        Intent intent = new Intent(this, CreateBatchActivity.class);
        intent.putExtra("param_batch_details", batchList);
        startActivityForResult(intent, 1231);
    }

    @Override
    public void openBatchTiming() {
        Intent intent = new Intent(this, BatchTimingActivity.class);
        intent.putExtra("PARAM_BATCH_CODE", batchList.getBatchCode());
        intent.putExtra("PARAM_COURSE_ID", batchList.getCourseId());
        intent.putExtra("PARAM_BATCH_ID", batchList.getBatchId());
        intent.putExtra("PARAM_BATCH_OWNER_ID", batchList.getOwnerId());
        intent.putExtra("PARAM_BATCH_OWNER_UID", batchList.getOwnerUserId());
        intent.putExtra("PARAM_BATCH_OWNER_NAME", batchList.getOwnerName());
        // Admins on a premium plan and the batch owner get full edit rights (YES). Everyone else
        // gets the co-owner batch-edit permission as stored on the loaded batch.
        boolean isBatchEditAllowed = (presenter.isAdmin() && presenter.isTutorPremium()) || (presenter.isBatchOwner(batchList.getOwnerId()));
        // This reads the permission from batchList, not from the activity's coownerSettings. After
        // an edit result replaces batchList, the two can be different objects.
        intent.putExtra("PARAM_HAS_EDIT_PERM", isBatchEditAllowed ? YesNoFlag.YES.getValue() : batchList.getBatchCoownerSettings().getBatchEditPermission());
        startActivityForResult(intent, 9433);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkBatchAccess();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Parcelable> activeList = data.getParcelableArrayListExtra("param_added_students");
                // The student list and the app-wide reload and batch-changed events fire only when
                // at least one student was added. The overview reloads on any OK result.
                if (activeList != null && activeList.size() > 0) {
                    studentsFragment.showStudentList(StudentListType.CURRENT.getValue());
                    ((ValmeraApplication) getApplicationContext()).getEventBus().send(new ReloadEvent(true));
                    ((ValmeraApplication) getApplicationContext()).getEventBus().send(new BatchChangedEvent());
                }
                overviewFragment.reloadOverview();
            }
        } else if (requestCode == 1222) {
            // Every settings result code except 12322 first applies the returned permissions, then
            // takes its own follow-up action.
            if (resultCode == Activity.RESULT_OK) {
                coowner_settings_models = data.getParcelableArrayListExtra("param_coowner_settings");
                applyCoownerSettingsToFragments();
            } else if (resultCode == 12322) {
                // The settings screen asked to close, so this screen finishes with the same result
                // code.
                finishWithResult();
            } else if (resultCode == 12311) {
                coowner_settings_models = data.getParcelableArrayListExtra("param_coowner_settings");
                applyCoownerSettingsToFragments();
                // Applies the new permissions, then opens the edit screen in settings mode.
                openEditBatch(12311, true);
            } else if (resultCode == 12321) {
                coowner_settings_models = data.getParcelableArrayListExtra("param_coowner_settings");
                applyCoownerSettingsToFragments();

                try {
                    HashMap<String, Object> eventAttributes = new HashMap<>();
                    eventAttributes.put("ACTION", "Batch settings edit timing icon click");
                    eventAttributes.put("batchId", batchList.getBatchId());
                    eventAttributes.put("batchCode", batchList.getBatchCode());
                    eventAttributes.put("batchName", batchList.getName());
                    eventAttributes.put("batchCategory", batchList.getSubjects().toString());
                    eventAttributes.put("batchCourse", batchList.getCourseName());
                    EventTracker.INSTANCE.trackEvent(eventAttributes, this);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }

                // Timing is opened after the analytics event, so an analytics failure does not
                // stop it.
                openBatchTiming();
            } else if (resultCode == 12326) {
                coowner_settings_models = data.getParcelableArrayListExtra("param_coowner_settings");
                applyCoownerSettingsToFragments();
                // Applies the new permissions, then starts the create-batch flow, whose result
                // comes back as request 1231.
                openCreateBatch();
            }
        } else if (requestCode == 9432) {
            if (resultCode == 12311) {
                // The edit screen returns the whole updated batch. Toolbar, overview, students,
                // announcements and tests are refreshed from it, each only if built.
                batchList = data.getParcelableExtra("param_batch_details");
                updateToolbarInfo();
                overviewFragment.setBatch(batchList);
                overviewFragment.refresh();
                // Tabs the server order leaves inactive were never created.
                if (studentsFragment != null)
                    studentsFragment.updateBatchDetails(batchList.getBatchCode(), batchList.getOwnerId());
                if (announcementFragment != null)
                    announcementFragment.updateBatchDetails(batchList.getBatchCode(), batchList.getOwnerId());
                if (testsFragment != null)
                    testsFragment.setBatch(batchList);
                // Echoes the OPEN_TIMING flag that openEditBatch sent, so a timing-first edit
                // continues into the timing screen.
                boolean openTiming = data.getBooleanExtra("OPEN_TIMING",false);
                if(openTiming){
                    openBatchTiming();
                }
            } else if (resultCode != 12321 && resultCode == 1001) {
                // Result 1001 reopens settings, which runs the access check again.
                onSettingsClicked();
            }
        } else if(requestCode == 765){
            // Result 767 updates the previewed announcement in place. Result 768 moves it to the
            // upcoming list.
            if (resultCode == 767) {
                NoticeHistoryItem item = data.getParcelableExtra("param_notice_item");
                announcementFragment.onAnnouncementChanged(item);
            }else if (resultCode == 768) {
                NoticeHistoryItem item = data.getParcelableExtra("param_notice_item");
                announcementFragment.moveToUpcoming(item);
            }
        } else if(requestCode == 9433) {
            // Any result from the timing screen reloads the overview, including a cancel.
            overviewFragment.reloadOverview();
        } else if(requestCode == 1231) {
            if(resultCode == Activity.RESULT_OK) {
                String batchCodeOpen = data.getStringExtra("PARAM_BATCH_CODE");
                if(!TextUtils.isEmpty(batchCodeOpen)) {
                    // A newly created batch replaces this screen: its details open with the
                    // returned code and this activity finishes. An empty code leaves the screen as
                    // it is.
                    Intent intentBatch = new Intent(this, BatchDetailsActivity.class);
                    intentBatch.putExtra("PARAM_BATCH_CODE", batchCodeOpen);
                    startActivity(intentBatch);
                    finish();
                }
            }
        }
    }

    @Override
    public void onDaysSelected(ArrayList<Day> days, boolean isTimeUpdated) {
        // Only a changed time updates the overview, using the presenter's formatted day text.
        if (isTimeUpdated) {
            overviewFragment.setTimings(presenter.formatDays(days));
        }
    }

    @Override
    public BatchList getBatch() {
        return batchList;
    }

    @Override
    public void openAnnouncementTab() {
        // The position is looked up by the default resource title, so it resolves only when the
        // tab carries that title.
        viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_announcements)));
    }

    @Override
    public void openAttendanceTab() {
        viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_attendance)));
    }

    @Override
    public void onTabChanged(int selected) {
    }

    @Override
    public void onAddStudentClicked() {
        openAddStudents();
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
    }

    @Override
    public void onOverviewRefresh() {
        // Loads the overview only if it exists and has not loaded yet, matching the lazy load in
        // the page listener.
        if (overviewFragment != null && !overviewFragment.isDataLoaded())
            overviewFragment.loadData();
    }

    @Override
    public void openStudentsTab(boolean showRequested) {
        // The list type is switched before the pager moves. Nothing happens when the students tab
        // was never built.
        if (studentsFragment != null) {
            if (showRequested) {
                studentsFragment.showStudentList(StudentListType.REQUESTED.getValue());
            } else {
                studentsFragment.showStudentList(StudentListType.CURRENT.getValue());
            }
            viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_students)));
        }
    }

    @Override
    public void onSurveyRequested(String hash) {
        // A survey opens only for a non-blank hash on API 21 or newer, and only when the
        // presenter's shouldShowSurvey returns true.
        if (hash != null && !hash.trim().isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && presenter.shouldShowSurvey(hash)) {
            openSurvey(hash);
        }
    }

    @Override
    public void onDataRefreshed() {
    }

    /**
     * Moves to the tab named by openTab. Known fragment tags map to default resource titles, and
     * any other value is tried as an upper-cased title.
     */
    public final void restoreOpenTab() {
        // Posting defers the switch until the pager has processed the adapter it was just given.
        viewPager.post(new Runnable() {
            @Override
            public void run() {

                if (openTab.equals(OverviewFragment.TAG)) {
                    viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_overview)));
                } else if (openTab.equals(StudentsFragment.TAG)) {
                    viewPager.setCurrentItem(pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_students)));
                } else if (openTab.equals("TutorAttendanceFragment")) {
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
                    // Server-labelled tabs are matched by title. For example, "videos" is looked
                    // up as "VIDEOS", and the index is used only if it differs from YesNoFlag.NO's
                    // value and is below the tab count.
                    int tabIndex = pagerAdapter.getPosition(openTab.toUpperCase());
                    if (tabIndex != YesNoFlag.NO.getValue()
                            && tabIndex < pagerAdapter.getCount()) {
                        viewPager.setCurrentItem(tabIndex);
                    }
                }
            }
        });
    }

    /**
     * Maps the upper-cased tab title to an analytics action. For example, a server label "Study
     * Material" becomes "STUDY MATERIAL" and yields "Study material tab click".
     */
    public final void trackTabEvent(CharSequence tabTitle, int batchId, String batchCode) {
        try {
            String eventName = "";
            switch (tabTitle.toString().toUpperCase()) {
                case "OVERVIEW":
                    eventName = "Batch overview Click";
                    break;
                case "STUDENTS":
                    eventName = "Students tab click";
                    break;
                case "ATTENDANCE":
                    eventName = "Attendance tab click";
                    break;
                case "ASSIGNMENTS":
                    eventName = "Assignment tab click";
                    break;
                case "ANNOUNCEMENTS":
                    eventName = "Announcement tab click";
                    break;
                case "TESTS":
                    eventName = "Tests tab click";
                    break;
                case "VIDEOS":
                    eventName = "Videos tab click";
                    break;
                case "STUDY MATERIAL":
                    eventName = "Study material tab click";
                    break;
                case "LIVE CLASSES":
                    eventName = "Live classes tab click";
                    break;
            }
            // Titles with no mapping leave the name empty, and nothing is tracked. Any exception,
            // such as a null title, is only logged.
            if (!eventName.equals("")) {
                HashMap<String, Object> eventAttributes = new HashMap<>();
                eventAttributes.put("ACTION", eventName);
                eventAttributes.put("batchId", batchId);
                eventAttributes.put("batchCode", batchCode);
                EventTracker.INSTANCE.trackEvent(eventAttributes, this);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void onBatchLoaded(BatchList batchList) {
        this.batchList = batchList;
        if (batchList != null) {
            // Checked as soon as the batch arrives, so an expired premium owner sees the prompt
            // before the tabs appear.
            checkBatchAccess();
            eventParams.put("batchId", this.batchList.getBatchId());
            eventParams.put("batchName", this.batchList.getName());
            eventParams.put("batchCode", this.batchList.getBatchCode());
            // The shared permission object starts as the batch's own settings instance.
            coownerSettings = batchList.getBatchCoownerSettings();
            // Uses the code from the intent, not the loaded batch's code.
            presenter.fetchTabsOrder(batchCode);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setFabVisible(boolean isVisible) {
        if (isVisible) {
            fab_batch_details.setVisibility(View.VISIBLE);
        } else {
            fab_batch_details.setVisibility(View.GONE);
        }
    }

    @Override
    public void openAnnouncementPreview(NoticeHistoryItem item) {
        // Opens the preview only when access is allowed. Results for request 765 change or move
        // the announcement in the announcements tab.
        if (checkBatchAccess()) {
            Intent intent = new Intent(this, AnnouncementPreviewActivity.class);
            intent.putExtra("param_notice_item", item);
            intent.putExtra("PARAM_BATCH_CODE", batchList.getBatchCode());
            intent.putExtra("PARAM_BATCH_OWNER_ID", batchList.getOwnerId());
            intent.putExtra("PARAM_BATCH_OWNER_PRO_STATUS", batchList.getOwnerPremiumStatus());
            intent.putExtra("param_coowner_settings", coownerSettings);
            startActivityForResult(intent, 765);
        }
    }

    @Override
    public boolean checkBatchAccess() {
        if (!isArchived) {
            // Before the batch loads there is nothing to check, so everything is allowed.
            if (batchList == null) {
                return true;
            }
            // When the owner's premium status is NO, the owner is offered the upgrade dialog and
            // anyone else sees the expiry error. The action is refused either way.
            if (batchList.getOwnerPremiumStatus() == YesNoFlag.NO.getValue()) {
                if (presenter.isBatchOwner(batchList.getOwnerId())) {
                    new UpgradeProTutorFragment().show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
                } else {
                    showError(R.string.premium_expired_purchase_again, false);
                }
                return false;
            } else {
                return true;
            }
        } else {
            showMessage(R.string.archive_batch);
            return false;
        }
    }

    @Override
    public void onTabsOrderLoaded(BatchTabsOrderSettings model) {
        try {
            if (model.getData().getTabs().size() > 0) {

                tabsOrderSettings = model;

                // Sorts the model's own list in place, so setupViewPager walks the tabs in
                // ascending order.
                Collections.sort(tabsOrderSettings.getData().getTabs(), new Comparator<BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel>() {
                    @Override
                    public int compare(BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel o1, BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel o2) {
                        // Ascending by order. For example, orders 3 and 1 give 3 - 1 = 2, a
                        // positive result, so the tab with order 3 goes after the one with order
                        // 1.
                        return o1.getOrder() - o2.getOrder();
                    }
                });
            }
        } catch (Exception e) {
            // The exception is only printed, and tabsOrderSettings keeps its earlier value, which
            // is null the first time.
            e.printStackTrace();
        }

        initViews();

        // The survey fetch receives an empty code when no batch is loaded.
        String batchCode = this.batchList != null ? this.batchList.getBatchCode() : "";
        presenter.fetchSurvey(this, batchCode);
    }

    @Override
    public void setArchived(Boolean isArchived) {
        this.isArchived = isArchived;
    }

    @Override
    public Boolean getArchived() {
        return isArchived;
    }


    /**
     * Builds the user-info JSON for the survey URL. Each field sits in its own try, so a failure
     * such as a null user or null org details drops only that key.
     */
    public final JSONObject buildUserInfoJson() {

        //Create UserInfo JSON Object
        UserBaseModel userProfile = null;
        try {
            // A failing getUser leaves the profile null, and the profile-based keys below are then
            // skipped.
            userProfile = presenter.getUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonUserInfo = new JSONObject();
        try {
            jsonUserInfo.put("userId", String.valueOf(userProfile.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonUserInfo.put("email", String.valueOf(userProfile.getEmail()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonUserInfo.put("orgCode", presenter.getOrgDetails().getOrgCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonUserInfo.put("orgId", String.valueOf(presenter.getOrgDetails().getOrgId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Premium status is sent as the string "1" or "0".
            jsonUserInfo.put("isTutorPremium", String.valueOf(presenter.isTutorPremium() ? 1 : 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int userType = userProfile.getType();
            String value;
            // Type 1 maps to STUDENT and type 2 to PARENT. Every other value, including unknown
            // ones, maps to TUTOR.
            switch (userType) {
                case 1:
                    value = "STUDENT";
                    break;
                case 2:
                    value = "PARENT";
                    break;
                default:
                    value = "TUTOR";
                    break;
            }
            jsonUserInfo.put("userType", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Drops the first three characters of the mobile number. For example, a 13-character
            // value sends its last 10 characters, and a value shorter than three characters
            // throws, so the key is omitted.
            jsonUserInfo.put("phoneNo", userProfile.getMobile().substring(3));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonUserInfo;
    }

}

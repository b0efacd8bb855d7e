/*
 * Shows one online course as a tabbed pager and runs its purchase flow. onCreate reads the course
 * id from a deep-link path or from intent extras, injects and attaches the presenter, and asks it
 * for survey and tab settings. The tab-settings callbacks then build the toolbar and pager, with
 * the overview page first and the other pages in the configured order. Overview data arriving
 * through onOverviewLoaded is kept in fields and prebuilt into the options and state-picker
 * sheets. Buying goes from buyCourse through the presenter's order creation to onOrderCreated and
 * attemptPurchase, and onActivityResult routes each returned request code to the presenter, a
 * fragment or a relaunch of this activity, clearing the shared coupon, order and recommendation
 * fields once a payment result comes back.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ScreenInfo
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.checkUser.CheckUserActivity
import co.valmera.app.ui.common.dialogs.confirmation.ConfirmDialog
import co.valmera.app.ui.common.components.pager.BatchPagerAdapter
import co.valmera.app.ui.common.liveclass.LiveClassesFragment
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentFragment
import co.valmera.app.ui.common.videostore.batchdetail.overview.ImageLoaderAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.OverviewFragment
import co.valmera.app.ui.common.videostore.batchdetail.updates.UpdatesFragment
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.utils.ChatConstants
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.rx.CourseRefreshEvent
import co.valmera.cef.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import com.surveymonkey.surveymonkeyandroidsdk.loaders.SurveyPageTask
import com.surveymonkey.surveymonkeyandroidsdk.utils.SurveyUrlBuilder
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_online_batch_detail.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the view and fragment listener interfaces so the presenter and the pager's pages call
 * back into this activity for purchasing, navigation, tab changes and refreshes.
 */
class OnlineBatchDetailActivity : BaseActivity(), BatchDetailView, OverviewFragment.Listener,
    ContentFragment.Listener,
    AnnouncementHistoryFragment.AnnouncementListener,
    HomeworkFragment.HomeworkListener,
    StudentsFragment.StudentsListener,
    UpdatesFragment.Listener {

    /**
     * Coupon state reported by onCouponApplied and onRedemptionIdChanged; it is passed unchanged
     * into createOrder, the recommendation and payment intents and verifyPayment, and reset to 0
     * and null after a payment result on request 6009.
     */
    private var couponStatus: Int = 0
    private var redemptionId: String? = null
    private var couponCode: String? = null
    /**
     * Pages of the pager, filled by the show...Tab methods with either a fragment the fragment
     * manager already holds or a new instance; each stays null when its tab is not added, which is
     * why every call on them is a safe call.
     */
    private var overviewFragment: OverviewFragment? = null
    private var contentFragment: ContentFragment? = null
    private var announcementFragment: AnnouncementHistoryFragment? = null
    private var studentsFragment: BatchStudentFragment? = null
    private var updatesFragment: UpdatesFragment? = null
    private var liveFragment: LiveClassesFragment? = null

    /**
     * Set only by the tab-settings callbacks and only when the returned tab list is non-empty,
     * already sorted by order; while null, setupViewPager adds the default content, announcements
     * and students tabs.
     */
    private var tabsOrderSettings: BatchTabsOrderSettings? = null
    /**
     * Built by showCourseOptionsSheet when the overview loads and shown only from the iv_info
     * click, so it stays null and the click does nothing until onOverviewLoaded has run.
     */
    private var courseOptionsDialog: BottomSheetDialog? = null
    /**
     * Both filled by onOverviewLoaded and null before it, so the share, terms, state-picker and
     * course-status code all read them through null checks.
     */
    private var metaData: GetOverviewModel.MetaData? = null
    private var overviewModel: GetOverviewModel.OverViewModel? = null
    /**
     * Rebuilt on every showStatePickerSheet call; it stays null when the overview has no states,
     * and then showStateSheetIfReady does nothing.
     */
    private var statePickerDialog: BottomSheetDialog? = null
    /**
     * Mirrors the picker's "set as default" checkbox and is sent to verifyPayment with the chosen
     * state.
     */
    private var defaultStateSet: Boolean = false
    /**
     * Order id from onOrderCreated; it is handed back to createOrder on the next buy and to the
     * recommendation and payment intents, and cleared after a payment result.
     */
    private var orderId: String? = null
    /**
     * Set by onRecommendFlagFetched; while true, attemptPurchase opens the recommendation screen
     * instead of payment. Reset to false after a payment result.
     */
    private var showRecommend: Boolean = false

    /**
     * Relaunches this screen for the same course without PARAM_COURSE_PURCHASED, so the new
     * instance reads coursePurchased as false and shows no success sheet; finish removes the
     * current instance.
     */
    override fun restartWithCourse() {
        startActivity(
            Intent(this, OnlineBatchDetailActivity::class.java)
                .putExtra(PARAM_COURSE_NAME, courseName)
                .putExtra(PARAM_COURSE_ID, courseId)
        )
        finish()
    }

    @Inject
    lateinit var presenter: BatchDetailPresenter<BatchDetailView>

    private var pagerAdapter: BatchPagerAdapter? = null
    /**
     * True only while the selected pager page is a HomeworkFragment; onPageSelected sets it on
     * each page change and isFeatureEnabled reports it.
     */
    private var featureEnabled: Boolean = false

    override fun isFeatureEnabled(): Boolean {
        return featureEnabled
    }

    private var contentFolderId: Int = -1
    /**
     * Course price from onAmountFetched, 0 until it arrives; used by createOrder, the payment
     * intent and getCourseAmount.
     */
    private var amount: Long = 0L
    /**
     * Stays -1 until onCreate reads it; -1 is also the fallback when the extra is read but absent.
     */
    private var courseId: Int = -1
    private var courseName: String? = null
    /**
     * True only when the launch intent carries PARAM_COURSE_PURCHASED true, as onCoursePurchased
     * sends; it makes initializeScreen show the payment success sheet and is passed to
     * OverviewFragment.
     */
    private var coursePurchased: Boolean = false
    /**
     * Starts as a default States instance and is replaced by the picker's selection;
     * attemptPurchase checks its name to decide between paying and asking for a state.
     */
    private var selectedState: GetOverviewModel.States = GetOverviewModel.States()

    /**
     * Extra keys used to launch this activity; PARAM_TAB is also written by onCreate from a
     * deep-link path.
     */
    companion object {

        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_TAB = "PARAM_TAB"
        const val PARAM_COURSE_NAME = "PARAM_COURSE_NAME"
        const val PARAM_COURSE_PURCHASED = "PARAM_COURSE_PURCHASED"

    }

    /**
     * Registered in onStart and unregistered in onStop, so content reloads only happen while the
     * activity is started; the action is checked even though the filter already limits it.
     */
    private val contentRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action.equals("INTENT_FILTER_REFRESH_CONTENT"))
                contentFragment?.loadData()
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy, so announcements sent while the screen is
     * stopped still reach the announcements tab; a missing extra is passed on as null.
     */
    private val announcementReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val newAnnouncement: NoticeHistoryItem? = intent.getParcelableExtra("param_new_announcement")
            announcementFragment?.addNewAnnouncement(newAnnouncement)
        }
    }


    /**
     * Waits 1000 ms, then disables the swipe gesture and stops the spinner, so the layout only
     * refreshes when the presenter calls startRefreshing.
     */
    override fun delayStopRefreshing() {
        Handler().postDelayed({
            swipe_refresh_layout.isEnabled = false
            if (swipe_refresh_layout.isRefreshing) {
                swipe_refresh_layout.isRefreshing = false
            }
        }, 1000)
    }

    /**
     * Re-enables the layout first because delayStopRefreshing leaves it disabled, and a disabled
     * layout would not show the spinner.
     */
    override fun startRefreshing() {
        swipe_refresh_layout.isEnabled = true
        swipe_refresh_layout.isRefreshing = true
    }

    /**
     * setupPresenter must run before anything else here, because the role checks below and the
     * fetch calls at the end all go through the injected presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        setupPresenter()
        // Three launch modes: a VIEW deep link, an explicit PARAM_COURSE_ID extra, or neither,
        // which shows an error and finishes.
        val actionView = intent.action == Intent.ACTION_VIEW

        if (actionView) {
            try {
                if (presenter.isStudent() || presenter.isTutor()) {
                    // For path segments [s0, s1, "42", "updates"] courseId becomes 42 and
                    // "updates" is copied into PARAM_TAB for setupViewPager; a non-numeric or
                    // missing third segment throws and lands in the catch below.
                    val appUri = intent!!.data!!
                    val path = appUri.pathSegments
                    courseId = path[2].toInt()
                    if (path.size > 3)
                        intent.putExtra(PARAM_TAB, path[3])
                } else {
                    // Without a student or tutor session, the user is sent to CheckUserActivity
                    // first, and this screen loads nothing.
                    startActivity(Intent(this, CheckUserActivity::class.java))
                    finish()
                    return
                }
            } catch (e: Exception) {
                ErrorLogger.logException(e)
                toast("Error loading!!")
                finish()
                return
            }
        } else if (intent.hasExtra(PARAM_COURSE_ID)) {
            // Extras launch: course name and purchased flag come along with the id, and a
            // role-specific click event is logged.
            courseId = intent.getIntExtra(PARAM_COURSE_ID, -1)
            courseName = intent.getStringExtra(PARAM_COURSE_NAME)
            coursePurchased = intent.getBooleanExtra(PARAM_COURSE_PURCHASED, false)

            if (presenter.isTutor()) {
                ChatConstants.logTutorEvent(this, "Course click tutor")
            } else
                ChatConstants.logStudentEvent(this, "Course click student")
        } else {
            toast("Error loading, please try again!!")
            finish()
        }

        // Both results come back through onSurveyHashFetched and onTabsSettingsFetched; the
        // toolbar and pager are not built until the tab settings arrive.
        presenter.fetchSurveyHash(this, courseId.toString())

        presenter.fetchTabsSettings(courseId)

        // Registered here rather than in onStart, pairing with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(announcementReceiver,
            IntentFilter("announcement_broadcast_event"))
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(announcementReceiver)
    }

    /**
     * Up navigation goes through onBackPressed so a deep-linked screen returns to
     * CheckUserActivity; option_1 only logs an event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.option_1 -> {
                ChatConstants.logTutorEvent(this, "Online batch settings click")
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Pairs with the unregister in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(contentRefreshReceiver, IntentFilter("INTENT_FILTER_REFRESH_CONTENT"))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(contentRefreshReceiver)
    }

    /**
     * Passes any order id stored from an earlier attempt; the new order arrives in onOrderCreated,
     * which continues to attemptPurchase.
     */
    override fun buyCourse() {
        presenter.createOrder(courseId, redemptionId, amount, couponCode, couponStatus, orderId)
    }

    /**
     * Relaunches with PARAM_COURSE_PURCHASED true, so the new instance's initializeScreen shows
     * the payment success sheet. Also reached from request results 6008 and 3842 with RESULT_OK.
     */
    override fun onCoursePurchased() {
        startActivity(
            Intent(this, OnlineBatchDetailActivity::class.java)
                .putExtra(PARAM_COURSE_ID, courseId)
                .putExtra(PARAM_COURSE_NAME, courseName)
                .putExtra(PARAM_COURSE_PURCHASED, true)
        )

        finish()
    }

    /**
     * Sends CourseRefreshEvent on the application event bus before closing, so listeners on that
     * bus can reload course data.
     */
    override fun onCourseLoadedForCoupon() {
        (application as ValmeraApplication).getEventBus().send(CourseRefreshEvent())
        finish()
    }

    /**
     * The overview is always added first at position 0, so the content tab must sit above 0; any
     * index outside 1 until count, such as -1, leaves the pager unchanged.
     */
    override fun selectContentTabOnPager() {
        pagerAdapter?.let {
            val index = it.getPosition(getString(R.string.view_pager_batch_details_content))
            if (index > 0 && index < it.count) {
                view_pager.currentItem = index
            }
        }
    }

    /**
     * Request 1875 is handled in onActivityResult, where RESULT_OK relaunches this screen as
     * unpurchased.
     */
    override fun openEditCourse() {
        val intent = EditCourseActivity.createIntent(this, courseId)
        startActivityForResult(intent, 1875)
    }

    /**
     * Branch order matters: request 6008 with RESULT_OK is tested before the plain 6008 branch, so
     * only non-OK results reach reloadContent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 765 comes from onAnnouncementClicked; result 767 replaces the notice in the
        // announcements tab and 768 removes it. Both read data with !!, so they expect the preview
        // screen to return an intent.
        if (requestCode == 765) {
            if (resultCode == 767) {
                val noticeItem = data!!.getParcelableExtra<NoticeHistoryItem>("param_notice_item")
                announcementFragment?.updateNotice(noticeItem)
            } else if (resultCode == 768) {
                val noticeItem = data!!.getParcelableExtra<NoticeHistoryItem>("param_notice_item")
                announcementFragment?.removeNotice(noticeItem)
            }
        } else if (requestCode == 12323) {
            // Forwards the returned permission list to the presenter only when it is present and
            // non-empty.
            if (resultCode == Activity.RESULT_OK && data != null && data.getParcelableArrayListExtra<ResellPermissionModel>("PARAM_PERMISSIONS_LIST") != null && data.getParcelableArrayListExtra<ResellPermissionModel>("PARAM_PERMISSIONS_LIST").size > 0) {
                presenter.updatePermissions(courseId, data.getParcelableArrayListExtra<ResellPermissionModel>("PARAM_PERMISSIONS_LIST"))
            }
        } else if (requestCode == 69) {
            // Result 70 on request 69 marks this activity OK for its caller and restarts at
            // CheckUserActivity.
            if (resultCode == 70) {
                setResult(Activity.RESULT_OK)
                startActivity(CheckUserActivity.createIntent(this))
                finish()
            }
        } else if (requestCode == 6008 && resultCode == Activity.RESULT_OK) {
            // Request 6008 is used by openFolder and openContent; an OK result means the course
            // was bought there, so the screen relaunches as purchased.
            onCoursePurchased()
        } else if (requestCode == 6008) {
            contentFragment?.reloadContent()
        } else if (requestCode == 1875 && resultCode == Activity.RESULT_OK) {
            // An OK result from EditCourseActivity relaunches the screen with
            // PARAM_COURSE_PURCHASED false.
            showCourseAsUnpurchased()
        } else if (requestCode == 6009 && resultCode == Activity.RESULT_OK) {
            // These locals shadow the fields; verifyPayment receives the values returned by the
            // payment screen, falling back to "" and 0 when no data comes back.
            val orderId = data?.getStringExtra("PARAM_ID") ?: ""
            val razorpayOrderId = data?.getStringExtra("PARAM_RAZORPAY_ID") ?: ""
            val amount = data?.getLongExtra("PARAM_AMOUNT", 0L) ?: 0L

            presenter.verifyPayment(orderId, razorpayOrderId, amount, defaultStateSet, selectedState.name,
                selectedState.key, couponStatus, redemptionId, couponCode)
            // Clearing after the verify call means the next purchase starts without a stale order
            // id, coupon or recommendation flag.
            this.orderId = null
            this.couponStatus = 0
            this.redemptionId = null
            this.couponCode = null
            showRecommend = false
        } else if (requestCode == 3842 && resultCode == Activity.RESULT_OK) {
            onCoursePurchased()
        }
    }

    /**
     * Builds the more-options sheet without showing it; the iv_info click shows it only while
     * metaData enables more options.
     */
    private fun showCourseOptionsSheet() {
        courseOptionsDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)

        val epEditCourse = view.findViewById<TextView>(R.id.tv_option_1)
        val epEditPermissions = view.findViewById<TextView>(R.id.tv_option_2)
        val epPublishCourse = view.findViewById<TextView>(R.id.tv_option_3)
        val epRemoveCourse = view.findViewById<TextView>(R.id.tv_option_4)
        val epFeatureCourse = view.findViewById<TextView>(R.id.tv_option_5)
        val epCourseTnc = view.findViewById<TextView>(R.id.tv_option_6)
        val epSinglePaymentLink = view.findViewById<TextView>(R.id.tv_option_7)
        val epCancelButton = view.findViewById<TextView>(R.id.tv_cancel)

        epEditCourse.text = getText(R.string.label_course_edit)
        epEditCourse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_course, 0, 0, 0)

        epPublishCourse.text = getText(R.string.label_course_publish)
        epPublishCourse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unpublish_course,
            0, 0, 0)

        epRemoveCourse.text = getText(R.string.label_course_remove)
        epRemoveCourse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new2, 0,
            0, 0)

        epCourseTnc.text = getText(R.string.label_course_tnc)
        epCourseTnc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_secondary_new, 0,
            0, 0)

        epFeatureCourse.text = getText(R.string.label_course_mark_featured)
        epFeatureCourse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unfeatured_course, 0,
            0, 0)

        epSinglePaymentLink.text = "Share Single Payment Link"
        epSinglePaymentLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_share_new_gray,
            0, 0, 0)

        epEditCourse.setOnClickListener {

            val eventMapForCount = hashMapOf<String, Any>(
                Pair("ACTION", "Edit course details click"),
                Pair("courseId", courseId),
                Pair("courseName", courseName.toString()))
            EventTracker.trackEvent(eventMapForCount, this)

            courseOptionsDialog?.dismiss()
            openEditCourse()
        }

        // The edit-permissions entry gets its label, icon and click only when the whole chain down
        // to sharedPermissions is non-null; otherwise it keeps the layout's defaults with no
        // action.
        overviewModel?.let {
            it.overViewCourseModel?.let {
                it.createdBy?.let {
                    it.sharedPermissions?.let { sharedPermissions ->
                        epEditPermissions.text = getText(R.string.label_course_edit_perm)
                        epEditPermissions.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_permission, 0, 0, 0)

                        epEditPermissions.setOnClickListener {
                            CourseEditPermissionsActivity.open(this, sharedPermissions)
                        }
                    }
                }
            }
        }

        epCourseTnc.setOnClickListener {
            courseOptionsDialog?.dismiss()
            // Dismisses first, then opens the terms page only when metaData has a non-empty URL.
            if (StringUtils.isTextNotEmpty(metaData?.tncUrl)) {
                startActivity(CommonWebViewActivity.createIntent(this, metaData?.tncUrl))
            }
        }

        epFeatureCourse.setOnClickListener {
            courseOptionsDialog?.dismiss()
        }

        // Visibility is decided each time the sheet is shown, so it follows metaData as of that
        // moment rather than when the sheet was built.
        courseOptionsDialog?.setOnShowListener {
            epCourseTnc.visibility =
                if (StringUtils.isTextNotEmpty(metaData?.tncUrl)) View.VISIBLE else View.GONE
        }

        epCancelButton.setOnClickListener {
            courseOptionsDialog?.dismiss()
        }

        courseOptionsDialog?.setContentView(view)
    }


    /**
     * Confirmation dialog with id 2; only the positive button acts, asking the presenter to set
     * the publish status to 1 for this course.
     */
    override fun showPublishConfirmation() {
        ConfirmDialog(this, 2, R.drawable.ic_publish_dialog, "Publish Confirmation",
            "You are about to publish $courseName. Are you sure you want to proceed?", "PUBLISH",
            object : ConfirmDialog.DialogClickListener {
                override fun onNegativeClick(dialogId: Int) {
                }

                override fun onPositiveClick(dialogId: Int) {
                    presenter.updatePublishStatus(courseId, 1)
                }
            }).show()
    }

    override fun closeActivity() {
    }

    /**
     * When nothing sits below this activity in the task, going back opens CheckUserActivity
     * instead of leaving the app; otherwise normal back handling applies.
     */
    override fun onBackPressed() {
        if (isTaskRoot) {
            startActivity(Intent(this, CheckUserActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }

    }

    /**
     * Builds a new adapter each call, adds the overview page first and then the configured tabs,
     * attaches it to the pager and tab layout, and applies any PARAM_TAB selection.
     */
    private fun setupViewPager() {
        pagerAdapter = BatchPagerAdapter(supportFragmentManager)

        // Reuses the fragment the fragment manager already holds for this pager position, creating
        // one only when none is found, so a recreated activity does not get duplicate pages.
        overviewFragment = BatchPagerAdapter.findFragment(
            supportFragmentManager,
            view_pager.id,
            pagerAdapter!!.getPosition(getString(R.string.view_pager_batch_details_overview))
        ) as OverviewFragment?

        if (overviewFragment == null) {
            overviewFragment = OverviewFragment.newInstance(courseId, coursePurchased)
        }

        pagerAdapter!!.addFragment(overviewFragment, getString(R.string.view_pager_batch_details_overview))

        // Tabs follow tabsOrderSettings in its sorted order; without settings only content,
        // announcements and students are added after the overview.
        if (tabsOrderSettings != null) {
            if (tabsOrderSettings!!.data.tabs.size > 0) {
                for (tab in tabsOrderSettings!!.data.tabs) {
                    // A null isActive counts as active; any value except NO keeps the tab, and tab
                    // ids not listed in the when are skipped.
                    if (tab.isActive == null || tab.isActive != ChatConstants.YesNoFlag.NO.value) {
                        when (tab.tabId) {
                            ChatConstants.BatchTabType.CONTENT.value -> showContentTab()
                            ChatConstants.BatchTabType.ANNOUNCEMENTS.value -> showAnnouncementsTab()
                            ChatConstants.BatchTabType.STUDENTS.value -> showStudentsTab()
                            ChatConstants.BatchTabType.UPDATES.value -> showUpdatesTab()
                            ChatConstants.BatchTabType.LIVE.value -> showLiveTab()
                        }
                    }
                }
            } else {
                showContentTab()
                showAnnouncementsTab()
                showStudentsTab()
            }
        } else {
            showContentTab()
            showAnnouncementsTab()
            showStudentsTab()
        }

        view_pager.adapter = pagerAdapter
        // Keeps every page alive off screen, so pages are never destroyed while swiping between
        // tabs.
        view_pager.offscreenPageLimit = pagerAdapter!!.count
        tab_layout.setupWithViewPager(view_pager)

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Pages load lazily: a page loads its data the first time it is selected, the content
            // page is told it was selected, and featureEnabled tracks whether the page is a
            // HomeworkFragment.
            override fun onPageSelected(position: Int) {

                val fragment = pagerAdapter!!.getItem(position) as BaseFragment
                if (!fragment.isDataLoaded())
                    fragment.loadData()

                if (fragment is ContentFragment) {
                    fragment.onTabSelected()
                }

                featureEnabled = when (fragment) {
                    is HomeworkFragment -> {
                        true
                    }

                    else -> false
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })

        // PARAM_TAB comes from the launch extras or the deep-link path; singular names are turned
        // into their plural tab names and upper-cased for the lookup, so "student" becomes
        // "STUDENTS".
        val tagName = intent.getStringExtra(PARAM_TAB)

        if (!TextUtils.isEmpty(tagName)) {
            var tabName = intent.getStringExtra(PARAM_TAB)
            if (tabName == "update") {
                tabName = "updates"
            } else if (tabName == "student") {
                tabName = "students"
            } else if (tabName == "announcement") {
                tabName = "announcements"
            }
            // Unknown tab names leave the pager on its current page
            if (pagerAdapter?.getPosition(tabName.toUpperCase()) != -1)
                view_pager.currentItem = pagerAdapter?.getPosition(tabName.toUpperCase()) ?: 0
        }


        // Also set in onOverviewLoaded, so the icon follows metaData whichever of the two runs
        // last; while metaData is null the icon is hidden.
        if (metaData?.isMoreOptionEnabled == ChatConstants.YesNoFlag.YES.value) iv_info.visibility = View.VISIBLE else iv_info.visibility = View.GONE

        // Logs the click every time, but opens the share sheet only once the overview model has
        // loaded.
        iv_share.setOnClickListener {

            val eventMapForCount = hashMapOf<String, Any>(
                Pair("ACTION", "Share button click"),
                Pair("courseId", courseId),
                Pair("courseName", courseName.toString()))
            EventTracker.trackEvent(eventMapForCount, this)
            if (overviewModel != null) {
                showShareSheet()
            }

        }
        // Checks the flag again at click time and shows the options sheet only if it was built.
        iv_info.setOnClickListener {
            if (metaData?.isMoreOptionEnabled == ChatConstants.YesNoFlag.YES.value) {
                courseOptionsDialog?.show()
            }

        }
    }


    /**
     * Same find-or-create pattern as the overview, keyed by the content tab title; a new page gets
     * contentFolderId and courseId.
     */
    private fun showContentTab() {
        pagerAdapter?.let {
            contentFragment = BatchPagerAdapter.findFragment(
                supportFragmentManager,
                view_pager.id,
                it.getPosition(getString(R.string.view_pager_batch_details_content))
            ) as ContentFragment?

            if (contentFragment == null)
                contentFragment = ContentFragment
                    .newInstance(contentFolderId, courseId)

            it.addFragment(contentFragment, getString(R.string.view_pager_batch_details_content))
        }
    }

    /**
     * Expands the picker fully when shown; does nothing when the picker has not been built.
     */
    override fun showStateSheetIfReady() {
        statePickerDialog?.setOnShowListener { dialog ->
            val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        statePickerDialog?.show()
    }

    /**
     * Relaunches for the same course with PARAM_COURSE_PURCHASED false and closes this instance.
     */
    private fun showCourseAsUnpurchased() {
        startActivity(
            Intent(this, OnlineBatchDetailActivity::class.java)
                .putExtra(PARAM_COURSE_ID, courseId)
                .putExtra(PARAM_COURSE_NAME, courseName)
                .putExtra(PARAM_COURSE_PURCHASED, false)
        )

        finish()
    }

    override fun onShareBatchRequested() {
        // Forwards the request to the overview page, which does nothing while it is null.
        overviewFragment?.onShareBatchRequested()
    }

    /**
     * Prompts for a state only when the overview lists states; tapping select builds a fresh
     * picker, shows it expanded and cancels this prompt.
     */
    private fun showNoStateSheet() {
        if (overviewModel?.overViewCourseModel?.states == null) return
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_no_state_selected, null)
        val stateDialog = BottomSheetDialog(this)
        view.findViewById<TextView>(R.id.tv_select_state).setOnClickListener {
            showStatePickerSheet()
            showStateSheetIfReady()
            stateDialog.cancel()
        }
        stateDialog.setContentView(view)
        stateDialog.show()
    }

    /**
     * Rebuilds the state picker from the overview's states, or leaves statePickerDialog untouched
     * when there are none. Called from onOverviewLoaded and from the no-state prompt.
     */
    private fun showStatePickerSheet() {
        overviewModel?.overViewCourseModel?.let {
            it.states?.let { states ->
                val view =
                    layoutInflater.inflate(R.layout.layout_bottom_sheet_state_picker, null)
                statePickerDialog = BottomSheetDialog(this)
                val rvCountry = view.findViewById<RecyclerView>(R.id.rv_country)
                val ivClose = view.findViewById<ImageView>(R.id.iv_close)
                val btnBottom = view.findViewById<Button>(R.id.btn_bottom)
                val cbSetDefaultState = view.findViewById<CheckBox>(R.id.cb_set_def)

                // The adapter gets the state list twice plus the current selection; each pick
                // replaces selectedState and is pushed to the overview page.
                val stateAdapter = ImageLoaderAdapter(states, states, selectedState,
                    object : ImageLoaderAdapter.OnStateSelectedListener {
                        override fun onStateSelected(state: GetOverviewModel.States) {
                            selectedState = state
                            overviewFragment?.setSelectedState(selectedState)
                        }
                    })
                cbSetDefaultState.setOnCheckedChangeListener { _, isChecked ->
                    defaultStateSet = isChecked
                }
                // The bottom button retries attemptPurchase; if still no state is chosen, that
                // call shows the no-state prompt again.
                btnBottom.setOnClickListener {
                    statePickerDialog?.cancel()
                    attemptPurchase()
                }
                rvCountry.layoutManager = LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false)
                rvCountry.adapter = stateAdapter
                ivClose.setOnClickListener {
                    statePickerDialog?.dismiss()
                }
                statePickerDialog?.setContentView(view)
            }
        }
    }

    /**
     * Updates tab: find-or-create by title; the new page gets courseId and the course name, or ""
     * when the name is null.
     */
    private fun showUpdatesTab() {
        pagerAdapter?.let {
            updatesFragment = BatchPagerAdapter.findFragment(
                supportFragmentManager,
                view_pager.id,
                it.getPosition(getString(R.string.view_pager_batch_details_updates))
            ) as UpdatesFragment?

            if (null == updatesFragment) {
                updatesFragment = UpdatesFragment
                    .newInstance(courseId, courseName ?: "")
            }

            it.addFragment(updatesFragment, getString(R.string.view_pager_batch_details_updates))
        }
    }

    /**
     * Students tab: find-or-create by title, creating a BatchStudentFragment for this course when
     * none is held.
     */
    private fun showStudentsTab() {
        pagerAdapter?.let {
            studentsFragment = BatchPagerAdapter.findFragment(
                supportFragmentManager,
                view_pager.id,
                it.getPosition(getString(R.string.view_pager_batch_details_students))
            ) as BatchStudentFragment?

            if (studentsFragment == null)
                studentsFragment = BatchStudentFragment.newInstance(true, courseId, null)

            it.addFragment(studentsFragment, getString(R.string.view_pager_batch_details_students))
        }
    }

    /**
     * Announcements tab: find-or-create by title; this reference is what announcementReceiver and
     * the 765 results update.
     */
    private fun showAnnouncementsTab() {
        pagerAdapter?.let {
            announcementFragment = BatchPagerAdapter.findFragment(
                supportFragmentManager,
                view_pager.id,
                it.getPosition(getString(R.string.view_pager_batch_details_announcements))) as AnnouncementHistoryFragment?

            if (announcementFragment == null) {
                announcementFragment = AnnouncementHistoryFragment.newInstance(true, courseId)
            }
            it.addFragment(announcementFragment, getString(R.string.view_pager_batch_details_announcements))
        }
    }

    /**
     * Live tab: find-or-create by title, scoped to the course through ContentScope.COURSE.
     */
    private fun showLiveTab() {
        pagerAdapter?.let {
            liveFragment = BatchPagerAdapter.findFragment(
                supportFragmentManager,
                view_pager.id,
                it.getPosition(getString(R.string.view_pager_batch_details_live))
            ) as LiveClassesFragment?

            if (null == liveFragment) {
                liveFragment = LiveClassesFragment
                    .newInstance(courseId, ChatConstants.ContentScope.COURSE.value)
            }

            it.addFragment(liveFragment, getString(R.string.view_pager_batch_details_live))
        }
    }

    /**
     * Shows the back arrow and the course name, or a blank title when the name is null or empty.
     */
    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (!TextUtils.isEmpty(courseName))
            supportActionBar?.title = courseName
        else
            supportActionBar?.title = ""
    }

    /**
     * Loads overview data only if the page has not loaded yet, so repeated calls do not refetch.
     */
    override fun refreshOverview() {
        overviewFragment?.let {
            if (!it.isDataLoaded()) {
                it.loadData()
            }
        }
    }

    /**
     * Called from both tab-settings callbacks; the success sheet appears only for a launch marked
     * as purchased.
     */
    private fun initializeScreen() {
        setupToolbar()
        setupViewPager()
        if (coursePurchased) {
            showPaymentSuccessSheet(courseName)
        }
    }

    /**
     * Both the WhatsApp entry and the coupon button share the course through the overview page;
     * "check later" dismisses and closes the screen, while the course button only dismisses.
     */
    private fun showPaymentSuccessSheet(name: String?) {
        val successSheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_success_payment, null)

        val tvCourseName = view.findViewById<TextView>(R.id.tv_course_name)
        val btnSheetCourse = view.findViewById<Button>(R.id.btn_sheet_course)
        val tvCheckLater = view.findViewById<TextView>(R.id.tv_check_later)
        val tvShareWhatsApp = view.findViewById<TextView>(R.id.tv_share_whatsapp)
        val llShareCoupon = view.findViewById<LinearLayout>(R.id.sharecoupon_button)

        tvCourseName.text = name
        tvShareWhatsApp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp_outline, 0, 0, 0)

        tvShareWhatsApp.setOnClickListener {
            overviewFragment?.shareCourseOnWhatsApp(name)
        }
        llShareCoupon.setOnClickListener {
            overviewFragment?.shareCourseOnWhatsApp(name)
        }
        btnSheetCourse.setOnClickListener {
            successSheet.dismiss()
        }
        tvCheckLater.setOnClickListener {
            successSheet.dismiss()
            finish()
        }
        successSheet.setContentView(view)
        successSheet.show()
    }

    /**
     * A null title leaves the current title in place.
     */
    override fun updateToolbarTitle(title: String?) {
        title?.let {
            supportActionBar?.title = title
        }

    }

    /**
     * Keeps the settings only when they list tabs, sorting them in place by order: orders 3, 1, 2
     * become 1, 2, 3. Any exception is printed and the screen is still built, with default tabs if
     * nothing was kept.
     */
    override fun onTabsSettingsFetched(batchTabsSettings: BatchTabsOrderSettings) {
        try {
            if (batchTabsSettings.data.tabs.size > 0) {
                this.tabsOrderSettings = batchTabsSettings
                batchTabsSettings.data.tabs.sortWith(compareBy { it.order })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        initializeScreen()
    }

    override fun onContentUpdated() {
    }

    override fun isOnlineCourse(): Boolean {
        return true
    }

    override fun onScrollVisibilityChanged(visible: Boolean) {
    }


    override fun getScreenInfo(): ScreenInfo? {
        return null
    }

    override fun onPublishStateChanged(publish: Boolean) {
    }

    override fun onCourseAction(action: Int) {
    }

    /**
     * Stores the price for createOrder, the payment intent and getCourseAmount.
     */
    override fun onAmountFetched(amount: Long) {
        this.amount = amount
    }

    override fun onDataUpdated() {
    }

    override fun onAnnouncementClicked(noticeItem: NoticeHistoryItem?) {
        startActivityForResult(Intent(this, AnnouncementPreviewActivity::class.java)
            .putExtra("param_notice_item", noticeItem)
            .putExtra(PARAM_COURSE_ID, courseId).putExtra("PARAM_IS_ONLINE_COURSE", true), 765
        )
    }

    override fun onRecommendFlagFetched(showRecommend: Boolean) {
        // Decides the branch attemptPurchase takes next.
        this.showRecommend = showRecommend
    }

    /**
     * Keeps the new order id, then continues straight into attemptPurchase.
     */
    override fun onOrderCreated(orderId: String?) {
        this.orderId = orderId
        attemptPurchase()
    }

    /**
     * Three outcomes: the recommendation screen when showRecommend is set (request 3842), the
     * payment screen when a state name is chosen (request 6009), otherwise the no-state prompt,
     * which leads back here through the picker.
     */
    private fun attemptPurchase() {
        if (showRecommend) {
            startActivityForResult(
                Intent(this, RecommendBundleCourseActivity::class.java)
                    .putExtra("COURSE_ID", courseId)
                    .putExtra("ORDER_ID", orderId)
                    .putExtra("PARAM_IS_COUPON_APPLIED", couponStatus)
                    .putExtra("PARAM_REDEMPTION_ID", redemptionId)
                    .putExtra("PARAM_COUPON_CODE", couponCode)
                    .putExtra("PARAM_STATE", selectedState.name)
                    .putExtra("COURSE_OVERVIEW_MODEL", Gson().toJson(overviewModel?.overViewCourseModel)),
                3842
            )

        } else if (selectedState.name != "") {
            // orderId is read with !! here; courseStatus is added to the event only when
            // getCourseStatus returns a value.
            val eventMapForCount = hashMapOf<String, Any>(
                Pair("ACTION", "Buy Course"),
                Pair("orderId", orderId!!),
                Pair("courseName", courseName.toString())
            )
            getCourseStatus()?.let { eventMapForCount["courseStatus"] = it }
            EventTracker.trackEvent(eventMapForCount, this)
            ChatConstants.logStudentEvent(this, "Buy now click student")

            startActivityForResult(
                Intent(this, CommonOnlinePayActivity::class.java)
                    .putExtra("PARAM_AMOUNT", amount)
                    .putExtra("PARAM_ID", orderId)
                    .putExtra("PARAM_ID_LABEL", "orderId")
                    .putExtra("PARAM_IS_COUPON_APPLIED", couponStatus)
                    .putExtra("PARAM_COUPON_CODE", couponCode)
                    .putExtra("PARAM_REDEMPTION_ID", redemptionId)
                , 6009)
        } else {
            showNoStateSheet()
        }
    }

    /**
     * For a tutor, returns IMPORTED or NON-IMPORTED only when metadata exists and isOwn is 0,
     * otherwise null. For anyone else, a missing metadata or isPurchased counts as 0, so the
     * result is NEW unless isPurchased equals YES, which gives PURCHASED.
     */
    fun getCourseStatus(): String? {
        val metadata = overviewModel?.overViewCourseModel?.metadata
        return if (presenter.isTutor()) {
            if (metadata != null && metadata.isOwn == 0) {
                if (metadata.isReselling == ChatConstants.YesNoFlag.YES.value) "IMPORTED" else "NON-IMPORTED"
            } else null
        } else {
            when (metadata?.isPurchased ?: 0) {
                ChatConstants.YesNoFlag.YES.value -> "PURCHASED"
                else -> "NEW"
            }
        }
    }

    /**
     * Builds a new share sheet on each call from the loaded overview's name and thumbnail, with a
     * placeholder image when there is no thumbnail.
     */
    private fun showShareSheet() {
        val shareCourseBottomSheet = BottomSheetDialog(this)
        val shareCourseSheet = layoutInflater.inflate(R.layout.layout_bottom_sheet_share_course, null)

        val tvCourseName = shareCourseSheet.findViewById<TextView>(R.id.tv_course_name)
        val ivCourseImage = shareCourseSheet.findViewById<ImageView>(R.id.ic_course_image)
        val epShareWhatsApp = shareCourseSheet.findViewById<TextView>(R.id.tv_share_whatsapp)
        val epCopyLink = shareCourseSheet.findViewById<TextView>(R.id.tv_copy_link)
        val llWhatsApp = shareCourseSheet.findViewById<LinearLayout>(R.id.ll_share_whatsapp)
        val llCopyLink = shareCourseSheet.findViewById<LinearLayout>(R.id.ll_copy_link)


        epShareWhatsApp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp_outline, 0, 0, 0)
        epCopyLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_copy_link, 0, 0, 0)
        tvCourseName.text = overviewModel?.overViewCourseModel?.details?.name
        ImageLoader.loadImage(ivCourseImage, overviewModel?.overViewCourseModel?.details?.thumbnail, R.drawable.course_placeholder)

        llWhatsApp.setOnClickListener {
            overviewFragment?.shareCourseOnWhatsApp(overviewModel?.overViewCourseModel?.details?.name)
            shareCourseBottomSheet.dismiss()
        }


        // Copying the link is tracked as its own event before the overview page copies it; both
        // actions dismiss the sheet.
        llCopyLink.setOnClickListener {
            val shareEventMap = hashMapOf<String, Any>(
                Pair("ACTION", "Share button copy link click"),
                Pair("courseId", courseId),
                Pair("courseName", courseName.toString())
            )
            EventTracker.trackEvent(shareEventMap, this)
            overviewFragment?.copyCourseLink()
            shareCourseBottomSheet.dismiss()
        }
        shareCourseBottomSheet.setContentView(shareCourseSheet)
        // Forces the sheet fully expanded when it appears.
        shareCourseBottomSheet.setOnShowListener {
            val bottomSheet = shareCourseBottomSheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        shareCourseBottomSheet.show()
    }

    /**
     * Injection must happen before onAttach, and both must precede any presenter call in onCreate.
     */
    private fun setupPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    /**
     * Returns 0 until onAmountFetched has stored a price.
     */
    override fun getCourseAmount(): Long {
        return amount
    }

    /**
     * Stored for the next createOrder and payment launch; cleared after a payment result.
     */
    override fun onCouponApplied(couponStatus: Int, couponCode: String?) {
        this.couponStatus = couponStatus
        this.couponCode = couponCode
    }

    override fun onRedemptionIdChanged(redemptionId: String?) {
        this.redemptionId = redemptionId
    }

    override fun onSurveyHashFetched(hash: String) {
        // The trim removes spaces and control characters, so a blank hash is skipped; the survey
        // also needs API 21 or later and the presenter's approval for this hash.
        if (hash.trim { it <= ' ' }.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (presenter.shouldShowSurvey(hash)) {
                openSurvey(hash)
            }
        }
    }

    /**
     * Keys read from the survey page response in openSurvey.
     */
    private val surveyStatusKey = "survey_status"
    private val htmlKey = "html"
    private val collectorClosedKey = "collector_closed"


    /**
     * Builds the survey URL from the hash and user details, loads it through SurveyPageTask, and
     * acts on the response in onPostExecute; only a JSONException while reading the response is
     * caught there.
     */
    fun openSurvey(hash: String) {

        val userInfo = buildUserInfoJson()
        val url = SurveyUrlBuilder.buildUrl(hash, userInfo)

        object : SurveyPageTask() {
            override fun onPostExecute(response: JSONObject?) {
                try {
                    if (response != null) {
                        val status = response.getJSONObject(surveyStatusKey)
                        val htmlString = response.getString(htmlKey)
                        // A closed collector or a null response clears
                        // ValmeraApplication.surveyFragment, so no earlier survey is left there.
                        // The fragment is stored before SMSurveyActivity starts.
                        if (!status.getBoolean(collectorClosedKey)) {
                            ValmeraApplication.surveyFragment = SMFeedbackFragment.newInstance(url, htmlString, true)
                            startActivity(Intent(this@OnlineBatchDetailActivity, SMSurveyActivity::class.java)
                                .putExtra("PARAM_SURVEY_MONKEY_HASH", hash)
                                .putExtra("PARAM_SURVEY_MONKEY_SCREEN", "COURSE_DETAILS"))
                        } else {
                            ValmeraApplication.surveyFragment = null
                        }
                    } else {
                        ValmeraApplication.surveyFragment = null
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }.execute(url)
    }

    /** Collects the current user's details passed along with the survey request. */
    private fun buildUserInfoJson(): JSONObject {
        // Each field sits in its own try, so a missing user or value drops that field while the
        // rest are still added; a null user leaves only the organization and premium fields.
        val currentValmeraUser: UserBaseModel? = try {
            presenter.getCurrentUser()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val userInfo = JSONObject()
        try {
            userInfo.put("userId", currentValmeraUser!!.id.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            userInfo.put("email", currentValmeraUser!!.email.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            userInfo.put("orgCode", presenter.getOrganizationDetails()?.orgCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            userInfo.put("orgId", presenter.getOrganizationDetails()?.orgId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            userInfo.put("isTutorPremium", (if (presenter.isTutorPremium()) 1 else 0).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Any type other than STUDENT or PARENT is reported as TUTOR.
            userInfo.put("userType", when (currentValmeraUser!!.type) {
                ChatConstants.UserType.STUDENT.value -> "STUDENT"
                ChatConstants.UserType.PARENT.value -> "PARENT"
                else -> "TUTOR"
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Drops the country code prefix of the stored number
            userInfo.put("phoneNo", currentValmeraUser!!.mobile.substring(3))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return userInfo
    }

    /**
     * Same handling as onTabsSettingsFetched; it calls initializeScreen again, which builds a new
     * adapter and pager listener.
     */
    override fun onTabsSettingsUpdated(batchTabsSettings: BatchTabsOrderSettings) {
        try {
            if (batchTabsSettings.data.tabs.size > 0) {
                this.tabsOrderSettings = batchTabsSettings
                batchTabsSettings.data.tabs.sortWith(compareBy { it.order })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        initializeScreen()
    }

    /**
     * Request 6008 is shared with openContent; onActivityResult treats an OK result as a purchase
     * and anything else as a content reload.
     */
    override fun openFolder(folderId: Int, amount: Long, courseId: Int, title: String) {
        startActivityForResult(
            Intent(this, ContentActivity::class.java)
            .putExtra("PARAM_FOLDER_ID", folderId)
            .putExtra("PARAM_AMOUNT", amount)
            .putExtra("PARAM_TITLE", title)
            .putExtra(PARAM_COURSE_ID, courseId),
            6008)
    }

    override fun openContent(courseId: Int, content: ContentBaseModel?, amount: Long, title: String) {
        // Opens a single content item in detail view under request 6008, carrying the price and
        // course id.
        startActivityForResult(Intent(this, ContentActivity::class.java)
            .putExtra("PARAM_IS_DETAIL_VIEW", true)
            .putExtra("PARAM_AMOUNT", amount)
            .putExtra("PARAM_TITLE", title)
            .putExtra("PARAM_CONTENT_MODEL", content)
            .putExtra(PARAM_COURSE_ID, courseId),
            6008)
    }

    /**
     * Stores the overview, prebuilds the options and state-picker sheets so later taps can show
     * them, and updates the info icon for the new metaData.
     */
    override fun onOverviewLoaded(data: GetOverviewModel.MetaData, overviewModel: GetOverviewModel.OverViewModel) {
        metaData = data
        this.overviewModel = overviewModel

        showCourseOptionsSheet()
        showStatePickerSheet()

        if (metaData?.isMoreOptionEnabled == ChatConstants.YesNoFlag.YES.value) iv_info.visibility = View.VISIBLE else iv_info.visibility = View.GONE

    }
}

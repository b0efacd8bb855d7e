/*
 * Lets a tutor review one student's homework submission. The screen shows the student's answers
 * and submission time, lets the tutor switch the status between submitted, approved and rejected,
 * edit remarks, attach photos, documents and voice notes, and then save. The presenter loads the
 * record and calls back showStudentDetail, which sets the baseline status and remarks that
 * updateSaveButtonState compares against the tutor's edits. Attachments live in three lists shared
 * with their adapters; before buildSubmissionBody goes to presenter.saveStatus, every entry with a
 * blank url is uploaded through UploadAttachmentsDialog. Permission requests carry numeric codes,
 * and onPermissionResult routes each code back to the action that asked for it.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.DataManager
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.homework.AssignmentStudentDetail
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.dialogs.confirmation.ConfirmDialog
import co.valmera.app.ui.common.upload.UploadAttachmentsDialog
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkAttachmentAdapter
import co.valmera.app.ui.tutor.batchdetails.homework.detail.AttachmentsAdapter
import co.valmera.app.utils.ChatConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.StorageUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.cef.R
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import kotlinx.android.synthetic.main.activity_student_hw.*
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import javax.inject.Inject

/**
 * Serves as the presenter's view and as the click listener for the answers adapter, though
 * onAttachmentClicked does nothing. Status, remarks and attachment state are kept in the fields
 * below and read again when saving.
 */
class StudentHwActivity : BaseActivity(), StudentHwView, AttachmentsAdapter.OnAttachmentClickListener {

    /**
     * Assigned only in injectDependencies, which runs only when all three extras are present.
     * Every later use assumes it has been injected.
     */
    @Inject
    lateinit var presenter: StudentHwPresenter<StudentHwView>
    /**
     * Built once in setupStatusDialog and shown from iv_info; it only displays a colour legend for
     * the three statuses.
     */
    private lateinit var statusDialog: BottomSheetDialog
    /**
     * Built in setupAttachSheet, which reads the presenter's voice-note flag, so it can only be
     * created after injection.
     */
    private lateinit var attachBottomSheet: BottomSheetDialog

    /**
     * Passed to UploadAttachmentsDialog, which performs the actual file uploads.
     */
    @Inject
    lateinit var dataManager: DataManager
    /**
     * Holds the student's answers; created empty in initViews and filled by setAnswers in
     * showStudentDetail.
     */
    private var answersAdapter: AttachmentsAdapter? = null
    /**
     * Each of these three adapters is built over the matching attachment list object itself, so
     * code here mutates the list and then calls notifyDataSetChanged or updateItem.
     */
    private var photosAdapter: HomeworkAttachmentAdapter? = null
    private var docsAdapter: HomeworkAttachmentAdapter? = null
    private var audioAdapter: HomeworkAttachmentAdapter? = null

    /**
     * Read from the launching intent in onCreate; hwId and studentHwId identify the record for
     * fetch, save and remind calls.
     */
    private var hwId = 0
    /**
     * Passed as a string to the presenter and the answers adapter, and as an int to analytics
     * events.
     */
    private var batchId = -1
    private var studentHwId = 0

    /**
     * The status currently selected on screen, as a lower-case word. It is compared
     * case-insensitively against statusLower and against "rejected" or "pending".
     */
    private var status = ""
    /**
     * Baseline status as loaded from the server, lower-cased with the default locale; an absent
     * status becomes "".
     */
    private var statusLower = ""
    /**
     * Baseline remarks from the server. remarksText mirrors the edit field, and the two are
     * compared case-sensitively to detect edits.
     */
    private var tutorRemarks = ""
    private var remarksText = ""
    /**
     * Gates the save click. The button itself stays isEnabled in both branches of
     * updateSaveButtonState, so this flag decides whether a tap does anything.
     */
    private var saveEnabled = false
    /**
     * Feeds the picker limit maxFiles - attachmentCount. It is set from the adapters' item counts
     * on load, incremented per kept recording and decremented by the removal callbacks.
     */
    private var attachmentCount = 0
    /**
     * Cap on the combined size of the three lists, checked before opening the attach sheet, the
     * recorder or either picker.
     */
    private var maxFiles = 20

    /**
     * Each list mixes server attachments, which have a url, with local picks, which have a
     * localPath. An entry whose url is blank counts as pending upload.
     */
    private var photoAttachments = ArrayList<Attachment>()
    private var docAttachments = ArrayList<Attachment>()
    private var audioAttachments = ArrayList<Attachment>()

    /**
     * Taken from the record dialog each time showAudioRecordDialog runs, so it points at the most
     * recently shown dialog.
     */
    private var voiceAnimation: LottieAnimationView? = null
    /**
     * Set to true only after prepare() and start() succeed. The touch handler checks it so that a
     * failed start is never stopped.
     */
    private var isRecording = false
    /**
     * Wall-clock start time used by stopRecording to discard recordings of one second or less.
     */
    private var recordStartTime: Long = 0
    /**
     * Holds the output path of the recording in progress until stopRecording either adds it to
     * audioAttachments or drops it.
     */
    private var currentRecording: Attachment? = null
    private var mediaRecorder: MediaRecorder? = null

    /**
     * Intent extra keys. onCreate requires all three, otherwise the screen closes at once.
     */
    companion object {
        const val PARAM_STUDENT_HW_ID = "PARAM_STUDENT_HW_ID"
        const val PARAM_HW_ID = "PARAM_HW_ID"
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
    }

    /**
     * The layout is set before anything else because initViews reaches views through the synthetic
     * layout properties. Injection runs before initViews because initViews calls the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_hw)

        // If any extra is missing the screen finishes without injecting; onDestroy guards for that
        // case.
        if (intent.hasExtra(PARAM_STUDENT_HW_ID) && intent.hasExtra(PARAM_HW_ID) && intent.hasExtra(PARAM_BATCH_ID)) {
            studentHwId = intent.getIntExtra(PARAM_STUDENT_HW_ID, 0)
            hwId = intent.getIntExtra(PARAM_HW_ID, 0)
            batchId = intent.getIntExtra(PARAM_BATCH_ID, 0)

            injectDependencies()
            initViews()
        } else {
            finish()
            toast("Error loading homework\nTry again !!")
        }
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The presenter is detached before the activity is torn down, so it holds no view
        // reference afterwards. A screen closed for missing extras never injected one.
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    /**
     * The activity component injects first, then the presenter gets this view attached so that the
     * fetch started in initViews has a target for its callbacks.
     */
    private fun injectDependencies() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    /**
     * Builds every listener and adapter before presenter.fetchStudentHomework. showStudentDetail
     * uses the attachment adapters with !!, so setupAttachmentLists must run before the fetch.
     */
    private fun initViews() {
        setupToolbar()
        presenter.setBatchId(batchId.toString())

        answersAdapter = AttachmentsAdapter(this, ArrayList(), batchId.toString(), this)
        rv_answers.layoutManager = LinearLayoutManager(this)
        rv_answers.adapter = answersAdapter

        ViewCompat.setNestedScrollingEnabled(et_remarks, false)
        ViewCompat.setNestedScrollingEnabled(rv_answers, false)
        ViewCompat.setNestedScrollingEnabled(rv_attachments_photos, false)
        ViewCompat.setNestedScrollingEnabled(rv_attachments_docs, false)
        ViewCompat.setNestedScrollingEnabled(rv_attachments_audio, false)

        setupAttachSheet()
        setupStatusDialog()

        setupAttachmentLists()
        presenter.fetchStudentHomework(hwId, studentHwId)

        // Only one of the two toggles is visible at a time; each one flips visibility and tells
        // the answers adapter whether to list every answer.
        tv_answers_view_more.setOnClickListener {
            tv_answers_view_more.visibility = View.GONE
            tv_answers_view_less.visibility = View.VISIBLE
            answersAdapter?.setShowAll(true)
        }

        tv_answers_view_less.setOnClickListener {
            tv_answers_view_more.visibility = View.VISIBLE
            tv_answers_view_less.visibility = View.GONE
            answersAdapter?.setShowAll(false)
        }

        // Each status chip sets status, highlights itself, resets the other two to the outline
        // style and re-evaluates saving. Example: the record loaded as "approved" and the tutor
        // taps Rejected, so status becomes "rejected", which differs from statusLower, and saving
        // is enabled.
        tv_submitted.setOnClickListener {
            status = "submitted"
            ViewUtils.setTextColor(tv_submitted, "#FFFFFF", "#FFFFFF")
            ViewUtils.setTextColor(tv_approved, "#000000", "#000000")
            ViewUtils.setTextColor(tv_rejected, "#000000", "#000000")
            tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_blue_r6)
            tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)

            updateSaveButtonState()
        }

        tv_approved.setOnClickListener {
            status = "approved"
            ViewUtils.setTextColor(tv_approved, "#FFFFFF", "#FFFFFF")
            ViewUtils.setTextColor(tv_submitted, "#000000", "#000000")
            ViewUtils.setTextColor(tv_rejected, "#000000", "#000000")
            tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_green_r6)
            tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)

            updateSaveButtonState()
        }

        tv_rejected.setOnClickListener {
            status = "rejected"
            ViewUtils.setTextColor(tv_rejected, "#FFFFFF", "#FFFFFF")
            ViewUtils.setTextColor(tv_approved, "#000000", "#000000")
            ViewUtils.setTextColor(tv_submitted, "#000000", "#000000")
            tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_red_r6)
            tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)

            updateSaveButtonState()
        }

        // Only afterTextChanged is used. It also fires when showStudentDetail calls setText, which
        // keeps remarksText equal to tutorRemarks after loading.
        et_remarks.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                remarksText = s.toString()
                updateSaveButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The label toggles the checkbox only while it is enabled. updateSaveButtonState disables
        // it, forced checked, when nothing has changed.
        tv_notify_students.setOnClickListener {
            if (cb_notify.isEnabled)
                cb_notify.isChecked = !cb_notify.isChecked
        }

        // Taps are ignored while saveEnabled is false. A rejection first asks for confirmation,
        // whose positive button leads into the same upload-then-save path.
        btn_save_status.setOnClickListener {
            if (saveEnabled) {
                if (status.equals("rejected", true)) {
                    showRejectConfirmation()
                } else {
                    validateAndUploadAttachments()
                }
            }
        }

        // Focus is cleared and the keyboard hidden before the sheet opens. When the three lists
        // already total maxFiles, a toast is shown instead of the sheet.
        ll_attach.setOnClickListener {
            clearRemarksFocus()

            if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxFiles)
                toast("Can not add more than 20 files")
            else
                attachBottomSheet.show()
        }

        // The event is logged first; the presenter then sends the reminder for this student's
        // record.
        ll_remind_submit.setOnClickListener {
            logActionEvent("Assignment remind to submit", batchId, hwId, studentHwId)
            presenter.remindToSubmit(hwId, studentHwId)
        }

        // Opens the legend sheet prepared in setupStatusDialog.
        iv_info.setOnClickListener { statusDialog.show() }
    }

    /**
     * A fresh recorder is created on every press. The setters run in MediaRecorder's required
     * order (source, then format, then output file, then encoder), producing mono AAC in MPEG-4,
     * capped at 5 minutes, at 16 kbps and 48 kHz.
     */
    private fun startRecording() {
        val audioFile = StorageUtils.createAudioFile()
        mediaRecorder = MediaRecorder()
        mediaRecorder?.run {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(audioFile.path)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioChannels(1)
            setMaxDuration(5 * 60 * 1000) // 5 min
            setAudioEncodingBitRate(16000)
            setAudioSamplingRate(48000)

            // If prepare() or start() throws, the recorder is released and nulled, and isRecording
            // and currentRecording are left untouched, so the release handler skips stopRecording.
            try {
                prepare()
                start()
                // The timestamp is taken only after start() succeeds, so the duration check
                // measures actual recording time.
                recordStartTime = System.currentTimeMillis()
                isRecording = true
                currentRecording = Attachment().apply {
                    localPath = audioFile.path
                }

                voiceAnimation?.playAnimation()

                (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        this.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                    else
                        this.vibrate(100)
                }

                toast("Recording started")
            } catch (e: Exception) {
                toast("Recording failed")
                Log.e("AUDIO", "prepare() failed ${e.message}")
                release()
                mediaRecorder = null
            }
        }
    }

    /**
     * Called from the release handler only when isRecording is true. State is cleared and feedback
     * given before the recorder is stopped.
     */
    private fun stopRecording() {
        isRecording = false
        voiceAnimation?.cancelAnimation()

        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(100)

        // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured. Here
        // that exception is only printed, and the recorder is released either way.
        try {
            mediaRecorder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaRecorder?.release()
            mediaRecorder = null
        }

        // Example: a press at 10000 ms and a release at 10800 ms gives 800, so the recording is
        // dropped; exactly 1000 ms is dropped too. Only the reference is cleared here.
        if (System.currentTimeMillis() - recordStartTime <= 1000) {
            toast("Recording too short")
            currentRecording = null
        }

        // A kept recording goes to the audio list, enables saving and raises attachmentCount by
        // one.
        if (currentRecording != null) {
            audioAttachments.add(currentRecording!!)
            enableSaveButton()
            attachmentCount++
            audioAdapter?.notifyDataSetChanged()
            Toast.makeText(this, "Recording completed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The file cap is checked before permissions. Recording needs both RECORD_AUDIO and
     * WRITE_EXTERNAL_STORAGE; otherwise code 101 is requested, and on a grant onPermissionResult
     * opens the record dialog.
     */
    private fun startVoiceNote() {
        ChatConstants.trackEvent("Voice Note Assignment")

        if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxFiles) {
            toast("Can not add more than 20 files")
        } else {
            if (isPermissionGranted("android.permission.RECORD_AUDIO") &&
                    isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                showAudioRecordDialog()
            } else {
                // getPermissionItems returns an array, which is spread into the vararg permission
                // request.
                presenter.getPermissionItems("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE").apply {
                    requestPermissionWithCode(101, *this)
                }
            }
        }
    }

    /**
     * Documents need only storage permission. Code 1312 is routed to openDocumentPicker on a
     * grant.
     */
    private fun pickDocuments() {
        hideKeyboard()

        if (isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            openDocumentPicker()
        } else {
            presenter.getPermissionItems("android.permission.WRITE_EXTERNAL_STORAGE").apply {
                requestPermissionWithCode(1312, *this)
            }
        }
    }

    /**
     * The picker opened here has camera support enabled, so CAMERA is required alongside storage.
     * Code 2346 is routed to openMediaPicker on a grant.
     */
    private fun pickPhotosOrCamera() {
        hideKeyboard()

        if (isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE") &&
                isPermissionGranted("android.permission.CAMERA")) {
            openMediaPicker()
        } else {
            presenter.getPermissionItems("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").apply {
                requestPermissionWithCode(2346, *this)
            }
        }
    }

    /**
     * The cap is checked again because this is also reached from the permission callback. Local
     * photos and documents are passed as already selected so the picker shows them checked, and
     * server-only entries, which have no localPath, are left out. Example: attachmentCount 5 lets
     * the picker choose up to 15.
     */
    private fun openDocumentPicker() {
        if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxFiles) {
            toast("Can not add more than 20 files")
        } else {
            val docsSelected = ArrayList<Uri>().apply {
                addAll(collectLocalUris(photoAttachments))
                addAll(collectLocalUris(docAttachments))
            }

            FilePickerBuilder.instance.run {
                setMaxCount(maxFiles - attachmentCount)
                setSelectedFiles(docsSelected)
                setActivityTheme(R.style.FilePickerTheme)
                enableCameraSupport(true)
                sortDocumentsBy(SortingTypes.NAME)
                pickFile(this@StudentHwActivity)
                // Returns right after launching the picker; the selection arrives later in
                // onActivityResult.
                return
            }
        }
    }

    /**
     * Mirrors openDocumentPicker but launches the photo picker; the same preselection and count
     * limit apply.
     */
    private fun openMediaPicker() {
        if (photoAttachments.size + docAttachments.size + audioAttachments.size >= maxFiles) {
            toast("Can not add more than 20 files")
        } else {
            val docsSelected = ArrayList<Uri>().apply {
                addAll(collectLocalUris(photoAttachments))
                addAll(collectLocalUris(docAttachments))
            }

            FilePickerBuilder.instance.run {
                setMaxCount(maxFiles - attachmentCount)
                setSelectedFiles(docsSelected)
                setActivityTheme(R.style.FilePickerTheme)
                enableCameraSupport(true)
                sortDocumentsBy(SortingTypes.NAME)
                pickPhoto(this@StudentHwActivity)
                return
            }
        }
    }

    /**
     * Pending paths are those with a blank url. With none pending the body is saved at once.
     * Otherwise every existing file must pass CommonUtils.isFileSizeValid, or the whole upload is
     * refused with one toast.
     */
    private fun validateAndUploadAttachments() {
        val pendingAttachmentsArray = getPendingUploadPaths()

        if (pendingAttachmentsArray.isNotEmpty()) {
            if (areFilesWithinSizeLimit(pendingAttachmentsArray)) {
                val totalAttachmentsToUpload = pendingAttachmentsArray.size
                val attachmentUploadListener = object : UploadAttachmentsDialog.UploadListener {
                    // Example: 3 files pending and 3 failed gives the all-failed message; 1 failed
                    // gives "1 files failed". The status is saved only when no file failed.
                    override fun onUploadCompleted(attachmentsArray: ArrayList<Attachment>) {
                        val failedAttachments = countFailedAttachments(attachmentsArray)

                        if (failedAttachments > 0)
                            if (failedAttachments == totalAttachmentsToUpload)
                                showUploadFailedDialog(failedAttachments, true)
                            else
                                showUploadFailedDialog(failedAttachments, false)
                        else
                            presenter.saveStatus(hwId, studentHwId, buildSubmissionBody())
                    }

                    // Cancelling stops here. The status is not saved, and entries keep whatever
                    // upload state they had.
                    override fun onUploadCancelled() {
                        toast("Attachments upload cancelled")
                    }
                }

                UploadAttachmentsDialog(this, pendingAttachmentsArray, dataManager, attachmentUploadListener)
                        .show()
            } else {
                toast("File size cannot be greater than 40 MB")
            }
        } else {
            presenter.saveStatus(hwId, studentHwId, buildSubmissionBody())
        }
    }

    /**
     * Retry path used by the failure dialog. It skips the size check and always shows the
     * partial-failure wording when any upload fails.
     */
    private fun uploadAttachmentsAndSave() {
        val pendingAttachmentsArray = getPendingUploadPaths()

        if (pendingAttachmentsArray.isNotEmpty()) {
            val attachmentUploadListener = object : UploadAttachmentsDialog.UploadListener {
                override fun onUploadCompleted(attachmentsArray: ArrayList<Attachment>) {
                    val failedAttachments = countFailedAttachments(attachmentsArray)

                    if (failedAttachments > 0)
                        showUploadFailedDialog(failedAttachments, false)
                    else
                        presenter.saveStatus(hwId, studentHwId, buildSubmissionBody())
                }

                override fun onUploadCancelled() {
                    toast("Attachments upload cancelled")
                }
            }

            UploadAttachmentsDialog(this, pendingAttachmentsArray, dataManager, attachmentUploadListener)
                    .show()
        } else {
            presenter.saveStatus(hwId, studentHwId, buildSubmissionBody())
        }
    }

    /**
     * Stops at the first existing file that fails the size check. Paths that do not exist as files
     * pass, and an empty list returns true.
     */
    private fun areFilesWithinSizeLimit(files: ArrayList<String>): Boolean {
        files.forEach {
            val file = File(it)
            if (file.exists() && !CommonUtils.isFileSizeValid(file))
                return false
        }
        return true
    }

    // Counts attachments whose upload failed and refreshes each item in its list
    private fun countFailedAttachments(attachments: ArrayList<Attachment>): Int {
        var failedAttachmentCount = 0

        // Entries whose isUploaded equals 2 are the ones counted. Every entry is refreshed
        // whatever its outcome, so rows that succeeded also show their new state.
        attachments.forEach {
            if (it.isUploaded == 2)
                failedAttachmentCount++

            refreshAttachmentItem(it)
        }

        return failedAttachmentCount
    }

    /**
     * The all-failed flag only chooses the wording. TRY AGAIN re-runs the upload of whatever is
     * still pending, and DISMISS does nothing, so the status stays unsaved.
     */
    private fun showUploadFailedDialog(failedAttachments: Int, areAllAttachmentsFailed: Boolean) {
        val subTitle: String = if (areAllAttachmentsFailed)
            "The selected files failed to upload. Please check your internet and try again"
        else
            "$failedAttachments files failed to upload. Please check your internet and try again"

        val confirmDialog = ConfirmDialog(
                this, 3,
                R.drawable.ic_error, "Failed to Upload",
                subTitle, "TRY AGAIN",
                object : ConfirmDialog.DialogClickListener {
                    override fun onPositiveClick(dialogId: Int) {
                        uploadAttachmentsAndSave()
                    }

                    override fun onNegativeClick(dialogId: Int) {
                    }
                },
                true, "DISMISS",
                true
        )

        confirmDialog.show()
    }

    /**
     * Confirming continues into the normal upload-then-save path; cancelling leaves the selected
     * status as it is.
     */
    private fun showRejectConfirmation() {
        val confirmDialog = ConfirmDialog(
                this, 1,
                R.drawable.ic_close_cross_red_circle,
                "Reject Submission",
                "Rejected assignment can't be resubmitted by the student. You can add remark asking to resubmit instead. Do you want to continue?",
                "YES, REJECT",
                object : ConfirmDialog.DialogClickListener {
                    override fun onPositiveClick(dialogId: Int) {
                        validateAndUploadAttachments()
                    }

                    override fun onNegativeClick(dialogId: Int) {
                    }
                },
                true,
                "CANCEL"
        )

        confirmDialog.show()
    }

    /**
     * Works as press-and-hold: touching down starts recording, and lifting the finger or
     * cancelling the touch dismisses the dialog and stops. The listener returns false, so the
     * button still gets its own touch handling.
     */
    private fun showAudioRecordDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_dialog_audio_record)

        voiceAnimation = dialog.findViewById<LottieAnimationView>(R.id.lavVoice)
        dialog.findViewById<Button>(R.id.btnStartStopRecording).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> startRecording()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Release, or a touch cancelled as when the dialog goes away, only stops a
                    // recording that actually started. If prepare() or start() threw,
                    // isRecording stays false.
                    if (isRecording) {
                        dialog.run {
                            if (isShowing) dismiss()
                        }
                        stopRecording()
                    }
                }
            }
            false
        }

        dialog.show()
    }

    /**
     * The only button, DISMISS, finishes the screen with RESULT_OK.
     */
    private fun showStatusSavedDialog() {
        val confirmDialog = ConfirmDialog(
                this, 1,
                R.drawable.ic_blue_circle_tick,
                "Assignment status saved",
                "Status of student\u2019s assignment saved successfully",
                "DISMISS",
                object : ConfirmDialog.DialogClickListener {
                    override fun onPositiveClick(dialogId: Int) {
                        finishWithResult()
                    }

                    override fun onNegativeClick(dialogId: Int) {
                    }
                },
                false,
                "",
                false
        )

        confirmDialog.show()
    }

    /**
     * Returns pathUri for entries that have a localPath; entries loaded from the server are
     * skipped. Used to preselect files in the pickers.
     */
    private fun collectLocalUris(attachments: ArrayList<Attachment>): ArrayList<Uri> {
        val pendingUris = ArrayList<Uri>()

        attachments.forEach {
            if (!TextUtils.isEmpty(it.localPath))
                pendingUris.add(it.pathUri)
        }

        return pendingUris
    }

    /**
     * An entry counts as pending when its url is blank after trimming. Its localPath is what gets
     * uploaded.
     */
    private fun collectPendingLocalPaths(attachments: ArrayList<Attachment>): ArrayList<String> {
        val pendingPaths = ArrayList<String>()

        attachments.forEach {
            if (it.url.trim().isEmpty())
                pendingPaths.add(it.localPath)
        }

        return pendingPaths
    }

    /**
     * Reads the checkbox, the remarks field and status at the moment of the call. An id is written
     * only for entries whose id is not -1, so entries without a server id are sent with just
     * attachment and filename.
     */
    private fun buildSubmissionBody(): JsonObject {
        val allAttachmentsArray = getAllAttachments()

        return JsonObject().apply {
            addProperty("sendSMS", cb_notify.isChecked)
            addProperty("remarks", et_remarks.text.toString())
            addProperty("status", status)

            val bodyAttachmentsArray = JsonArray()
            allAttachmentsArray.forEach {
                val attachmentBody = JsonObject().apply {
                    if (it.id != -1) addProperty("id", it.id)
                    addProperty("attachment", it.url)
                    addProperty("filename", it.fileName)
                }

                bodyAttachmentsArray.add(attachmentBody)
            }
            add("remarkAttachments", bodyAttachmentsArray)
        }
    }

    /**
     * Reports RESULT_OK to the activity that launched this screen, then closes.
     */
    private fun finishWithResult() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * The order photos, audio, docs decides the order of remarkAttachments in the request body.
     */
    private fun getAllAttachments(): ArrayList<Attachment> {
        return ArrayList<Attachment>().apply {
            addAll(photoAttachments)
            addAll(audioAttachments)
            addAll(docAttachments)
        }
    }

    /**
     * Same list order as getAllAttachments.
     */
    private fun getPendingUploadPaths(): ArrayList<String> {
        return ArrayList<String>().apply {
            addAll(collectPendingLocalPaths(photoAttachments))
            addAll(collectPendingLocalPaths(audioAttachments))
            addAll(collectPendingLocalPaths(docAttachments))
        }
    }

    /**
     * Three outcomes. When status and remarks both match the loaded values, save is turned off and
     * notify is forced on and locked. Otherwise, for any status but "pending", save is turned on.
     * A changed record whose status is "pending" keeps the previous state. Example: loaded
     * "submitted" with remarks "Good"; typing "Good!" takes the second branch.
     */
    private fun updateSaveButtonState() {
        if (status.equals(statusLower, true) && tutorRemarks.equals(remarksText, false)) {
            btn_save_status.isEnabled = true
            btn_save_status.background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
            cb_notify.isChecked = true
            cb_notify.isEnabled = false
            saveEnabled = false
        } else if (!status.equals("pending", true)) {
            btn_save_status.isEnabled = true
            cb_notify.isEnabled = true
            saveEnabled = true
            btn_save_status.background = ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
        }
    }

    /**
     * Used after attachment changes, which updateSaveButtonState does not look at. It does nothing
     * when saving is already on.
     */
    private fun enableSaveButton() {
        if (!saveEnabled) {
            btn_save_status.isEnabled = true
            cb_notify.isEnabled = true
            saveEnabled = true
            btn_save_status.background = ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
        }
    }

    /**
     * Selections are reconciled rather than appended. Example: local photos A and B with a
     * returned selection of B and C keep B, remove A and add C. Server attachments without a
     * localPath are never removed here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            233 -> {
                if (resultCode == RESULT_OK && data != null &&
                        data.getStringArrayListExtra("SELECTED_PHOTOS") != null &&
                        data.getStringArrayListExtra("SELECTED_PHOTOS")!!.size > 0
                ) {

                    val selectedUriList = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")

                    val updatedSelectedUris = HashSet<Uri>()
                    selectedUriList?.forEach {
                        // Only URIs whose resolved path has an image extension are kept. The
                        // HashSet also drops duplicate URIs.
                        if (FileUtils.isImage(presenter.getFileExtension(FileUtils.getPath(this@StudentHwActivity, it.toString()))))
                            updatedSelectedUris.add(it)
                    }

                    val photoAttachmentsToDelete = ArrayList<Attachment>()
                    photoAttachments.forEach {
                        if (!TextUtils.isEmpty(it.localPath))
                            if (updatedSelectedUris.contains(it.pathUri))
                                updatedSelectedUris.remove(it.pathUri)
                            else
                                photoAttachmentsToDelete.add(it)
                    }

                    photoAttachments.removeAll(photoAttachmentsToDelete)

                    // Calling enableSaveButton once per URI is harmless, since every call after
                    // the first does nothing.
                    updatedSelectedUris.forEach {
                        photoAttachments.add(createAttachmentFromUri(it.toString()))
                        enableSaveButton()
                    }

                    photosAdapter?.notifyDataSetChanged()
                }
            }
            // Same reconciliation as the photo branch, applied to the documents list with a
            // document-extension filter.
            234 -> {
                if (resultCode == RESULT_OK && data != null &&
                        data.getStringArrayListExtra("SELECTED_DOCS") != null &&
                        data.getStringArrayListExtra("SELECTED_DOCS")!!.size > 0
                ) {

                    val selectedUriList = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")

                    val updatedSelectedUris = HashSet<Uri>()
                    selectedUriList!!.forEach {
                        if (FileUtils.isDocument(presenter.getFileExtension(FileUtils.getPath(this@StudentHwActivity, it.toString()))))
                            updatedSelectedUris.add(it)
                    }

                    val docsAttachmentsToDelete = ArrayList<Attachment>()
                    docAttachments.forEach {
                        if (!TextUtils.isEmpty(it.localPath))
                            if (updatedSelectedUris.contains(it.pathUri))
                                updatedSelectedUris.remove(it.pathUri)
                            else
                                docsAttachmentsToDelete.add(it)
                    }

                    docAttachments.removeAll(docsAttachmentsToDelete)

                    updatedSelectedUris.forEach {
                        docAttachments.add(createAttachmentFromUri(it.toString()))
                        enableSaveButton()
                    }

                    docsAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The file path is resolved through FileUtils.getPath, and isUploaded is set to 0 for a new
     * local pick.
     */
    private fun createAttachmentFromUri(selectedUri: String): Attachment {
        val path = FileUtils.getPath(this, selectedUri)

        return Attachment().apply {
            pathUri = Uri.parse(selectedUri)
            localPath = path
            isUploaded = 0
        }
    }

    private fun clearRemarksFocus() {
        et_remarks.clearFocus()
        hideKeyboard()
    }

    /**
     * The navigation icon is set before setSupportActionBar, and the title and up button are set
     * on the resulting action bar.
     */
    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)

        supportActionBar?.run {
            title = getString(R.string.homework)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Tints the three legend chips and sets the peek height to the full screen height, so the
     * sheet opens at its full size.
     */
    private fun setupStatusDialog() {
        statusDialog = BottomSheetDialog(this)
        val dialogView = layoutInflater.inflate(R.layout.layout_bottom_sheet_student_hw, null)

        val tvCancel = dialogView.findViewById<Button>(R.id.tv_cancel)
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)

        val tvSubmitted = dialogView.findViewById<TextView>(R.id.tv_submitted)
        val tvApproved = dialogView.findViewById<TextView>(R.id.tv_approved)
        val tvRejected = dialogView.findViewById<TextView>(R.id.tv_rejected)

        ViewUtils.setDrawableColor(tvSubmitted.background, Color.parseColor("#B6F0FF"))
        ViewUtils.setDrawableColor(tvApproved.background, Color.parseColor("#B4F0BD"))
        ViewUtils.setDrawableColor(tvRejected.background, Color.parseColor("#FFC2C2"))

        tvCancel.setOnClickListener { statusDialog.dismiss() }
        ivClose.setOnClickListener { statusDialog.dismiss() }

        statusDialog.setContentView(dialogView)
        // The behavior is reached through a safe call, so when it is null the peek height is left
        // unchanged.
        statusDialog.behavior?.run {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            setPeekHeight(displayMetrics.heightPixels, false)
        }
    }

    /**
     * The voice row gets its visibility and click handler only when the presenter's voice-note
     * flag is YES. Every row dismisses the sheet before starting its action.
     */
    private fun setupAttachSheet() {
        attachBottomSheet = BottomSheetDialog(this)
        val dialogView = layoutInflater.inflate(R.layout.layout_bottom_sheet_attach_new, null)

        val llVoice = dialogView.findViewById<LinearLayout>(R.id.ll_voice_memo)
        val llDoc = dialogView.findViewById<LinearLayout>(R.id.ll_doc)
        val llImage = dialogView.findViewById<LinearLayout>(R.id.ll_image)
        val btnCancel = dialogView.findViewById<Button>(R.id.tv_cancel)
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)

        if (presenter.getVoiceNoteFlag() == ChatConstants.YesNoFlag.YES.value) {
            llVoice.visibility = View.VISIBLE
            llVoice.setOnClickListener {
                attachBottomSheet.dismiss()
                startVoiceNote()
            }
        }

        llDoc.setOnClickListener {
            attachBottomSheet.dismiss()
            pickDocuments()
        }

        llImage.setOnClickListener {
            attachBottomSheet.dismiss()
            pickPhotosOrCamera()
        }

        ivClose.setOnClickListener { attachBottomSheet.dismiss() }
        btnCancel.setOnClickListener { attachBottomSheet.dismiss() }

        attachBottomSheet.setContentView(dialogView)
    }

    /**
     * Each adapter receives the list object itself plus the presenter. Its removal callback drops
     * the entry from that list, refreshes the list and enables saving; onPermissionCheck re-checks
     * storage permission.
     */
    private fun setupAttachmentLists() {
        rv_attachments_photos.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@StudentHwActivity)
            photosAdapter = HomeworkAttachmentAdapter(this@StudentHwActivity, photoAttachments, presenter, false, true)
            adapter = photosAdapter

            photosAdapter?.setListener(object : HomeworkAttachmentAdapter.AttachmentActionListener {
                // For photos and documents, attachmentCount is lowered only for entries whose id
                // is not -1.
                override fun onAttachmentRemoved(attachment: Attachment?) {
                    if (attachment != null && attachment.id != -1)
                        attachmentCount--

                    enableSaveButton()

                    photoAttachments.remove(attachment)
                    photosAdapter?.notifyDataSetChanged()
                }

                override fun onPermissionCheck() {
                    refreshStoragePermissionState()
                }
            })
        }

        rv_attachments_docs.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@StudentHwActivity)
            docsAdapter = HomeworkAttachmentAdapter(this@StudentHwActivity, docAttachments, presenter, false, true)
            adapter = docsAdapter

            docsAdapter?.setListener(object : HomeworkAttachmentAdapter.AttachmentActionListener {
                override fun onAttachmentRemoved(attachment: Attachment?) {
                    if (attachment != null && attachment.id != -1)
                        attachmentCount--

                    enableSaveButton()

                    docAttachments.remove(attachment)
                    docsAdapter?.notifyDataSetChanged()
                }

                override fun onPermissionCheck() {
                    refreshStoragePermissionState()
                }
            })
        }

        rv_attachments_audio.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@StudentHwActivity)
            audioAdapter = HomeworkAttachmentAdapter(this@StudentHwActivity, audioAttachments, presenter, false, true)
            adapter = audioAdapter

            audioAdapter?.setListener(object : HomeworkAttachmentAdapter.AttachmentActionListener {
                // Unlike the photo and document lists, every removal here lowers attachmentCount.
                override fun onAttachmentRemoved(attachment: Attachment?) {
                    attachmentCount--

                    enableSaveButton()

                    audioAttachments.remove(attachment)
                    audioAdapter?.notifyDataSetChanged()
                }

                override fun onPermissionCheck() {
                    refreshStoragePermissionState()
                }
            })
        }
    }

    /**
     * Fills the screen from the loaded record. It reads adapters with !!, so it relies on
     * initViews having set them up.
     */
    override fun showStudentDetail(detail: AssignmentStudentDetail?) {
        ll_details_view.visibility = View.VISIBLE

        if (detail != null) {
            ImageLoader.loadProfileImage(iv_dp, detail.imageUrl, detail.studentName)
            tv_student_name.text = detail.studentName

            // With fewer than 3 answers, both the view-more and view-less toggles are hidden.
            detail.answers?.let {
                if (it.size > 0) {
                    tv_answer_heading.text = "Answers (${it.size})"
                    answersAdapter?.setAnswers(it)

                    if (it.size < 3) {
                        tv_answers_view_more.visibility = View.GONE
                        tv_answers_view_less.visibility = View.GONE
                    }
                } else {
                    tv_answers_view_more.visibility = View.GONE
                    tv_answers_view_less.visibility = View.GONE
                }
            }

            // The submission is flagged late when submittedOn is later than submissionDate.
            // Example: a due time of 1000 and a submit time of 2000 gives red text with "* Late
            // submission". When either value is missing, the date text is left unset.
            detail.submittedOn?.let {
                val answerSubmittedDateTimestamp = it.toLong()

                detail.submissionDate?.let {
                    if (it.toLong() < answerSubmittedDateTimestamp) {
                        tv_submitted_on.text = DateUtils.formatTimestamp(answerSubmittedDateTimestamp,
                                "dd MMM yyyy, hh:mm aa") + " * Late submission"
                        ViewUtils.setTextColor(tv_submitted_on, "#FF4058", "#FF4058")
                    } else {
                        tv_submitted_on.text = DateUtils.formatTimestamp(answerSubmittedDateTimestamp,
                                "dd MMM yyyy, hh:mm aa")
                        ViewUtils.setTextColor(tv_submitted_on, "#DE000000", "#DE000000")
                    }
                }
            }

            // setText fires the remarks watcher, so remarksText becomes this same value.
            tutorRemarks = detail.tutorRemarks ?: ""
            et_remarks.setText(tutorRemarks)
            et_remarks.setSelection(et_remarks.text.toString().length)

            statusLower = detail.status?.toLowerCase(Locale.getDefault()) ?: ""

            ViewUtils.setDrawableColor(tv_hw_status.background, Color.parseColor(detail.statusColor))
            tv_hw_status.text = detail.statusValue

            // The selection starts at the loaded status, so the save button only turns on after an
            // edit.
            status = statusLower
            // Each known status sets section visibility and highlights its chip with the server's
            // display text. A status matching none of the five cases changes no sections.
            when (status) {
                "rejected" -> {
                    ll_save_status.visibility = View.VISIBLE
                    ll_submitted_on.visibility = View.VISIBLE
                    ll_answers.visibility = View.VISIBLE
                    llShowPending.visibility = View.VISIBLE
                    tv_no_attachments.visibility = View.GONE
                    ll_remind_submit.visibility = View.GONE

                    tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_red_r6)
                    ViewUtils.setTextColor(tv_rejected, "#FFFFFF", "#FFFFFF")
                    tv_rejected.text = detail.statusValue
                }
                "approved" -> {
                    ll_save_status.visibility = View.VISIBLE
                    ll_submitted_on.visibility = View.VISIBLE
                    ll_answers.visibility = View.VISIBLE
                    llShowPending.visibility = View.VISIBLE
                    tv_no_attachments.visibility = View.GONE
                    ll_remind_submit.visibility = View.GONE

                    tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_green_r6)
                    ViewUtils.setTextColor(tv_approved, "#FFFFFF", "#FFFFFF")
                    tv_approved.text = detail.statusValue
                }
                "submitted" -> {
                    ll_save_status.visibility = View.VISIBLE
                    ll_submitted_on.visibility = View.VISIBLE
                    ll_answers.visibility = View.VISIBLE
                    llShowPending.visibility = View.VISIBLE
                    tv_no_attachments.visibility = View.GONE
                    ll_remind_submit.visibility = View.GONE

                    tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_blue_r6)
                    ViewUtils.setTextColor(tv_submitted, "#FFFFFF", "#FFFFFF")
                    tv_submitted.text = detail.statusValue
                }
                "not submitted" -> {
                    ll_save_status.visibility = View.GONE
                    ll_submitted_on.visibility = View.GONE
                    ll_answers.visibility = View.GONE
                    llShowPending.visibility = View.GONE
                    tv_no_attachments.visibility = View.VISIBLE
                    ll_remind_submit.visibility = View.GONE
                }
                "pending" -> {
                    ll_submitted_on.visibility = View.GONE
                    ll_answers.visibility = View.GONE
                    tv_no_attachments.visibility = View.VISIBLE
                    ll_remind_submit.visibility = View.VISIBLE
                    ll_save_status.visibility = View.GONE
                    llShowPending.visibility = View.GONE
                    if (detail.showOnPendingState == ChatConstants.YesNoFlag.YES.value) {
                        llShowPending.visibility = View.VISIBLE
                        ll_save_status.visibility = View.VISIBLE
                        tv_answer_heading.visibility = View.GONE
                        tv_no_attachments.visibility = View.GONE
                    }
                }
            }

            // Server attachments are sorted by the extension of their url: images, then documents,
            // and everything else goes to audio. attachmentCount is then set to the three
            // adapters' combined item count.
            detail.remarksAttachments?.let {
                for (item in it) {
                    val fileExtension = presenter.getFileExtension(item.url)
                    if (FileUtils.isImage(fileExtension))
                        photoAttachments.add(item)
                    else if (FileUtils.isDocument(fileExtension))
                        docAttachments.add(item)
                    else
                        audioAttachments.add(item)
                }

                photosAdapter?.notifyDataSetChanged()
                docsAdapter?.notifyDataSetChanged()
                audioAdapter?.notifyDataSetChanged()

                attachmentCount = photosAdapter!!.itemCount + docsAdapter!!.itemCount + audioAdapter!!.itemCount
            }
        }
    }

    /**
     * The list is chosen by the extension of localPath. The first entry with the same localPath is
     * replaced at its index through its adapter. Extensions that are none of image, document or
     * audio are ignored.
     */
    private fun refreshAttachmentItem(changedAttachment: Attachment) {
        val fileExtension = presenter.getFileExtension(changedAttachment.localPath)
        if (FileUtils.isImage(fileExtension)) {
            photoAttachments.forEachIndexed { index, attachment ->
                if (attachment.localPath == changedAttachment.localPath) {
                    photosAdapter!!.updateItem(index, changedAttachment)
                    return
                }
            }
        } else if (FileUtils.isDocument(fileExtension)) {
            docAttachments.forEachIndexed { index, attachment ->
                if (attachment.localPath == changedAttachment.localPath) {
                    docsAdapter!!.updateItem(index, changedAttachment)
                    return
                }
            }
        } else if (FileUtils.isAudio(fileExtension)) {
            audioAttachments.forEachIndexed { index, attachment ->
                if (attachment.localPath == changedAttachment.localPath) {
                    audioAdapter!!.updateItem(index, changedAttachment)
                    return
                }
            }
        }
    }

    /**
     * Any exception from building or sending the event is passed to ErrorLogger, so a tracking
     * failure never interrupts the action that logged it.
     */
    private fun logActionEvent(action: String, eventBatchId: Int, assignmentId: Int, studentId: Int) {
        try {
            val eventParams = HashMap<String, Any>()
            eventParams["ACTION"] = action
            eventParams["batchId"] = eventBatchId
            eventParams["assignmentId"] = assignmentId
            eventParams["Student Id"] = studentId
            EventTracker.trackEvent(eventParams, this)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Called by the presenter after a successful save. Only rejections are logged before the
     * confirmation dialog is shown.
     */
    override fun onStatusUpdated() {
        if (status.equals("rejected", true))
            logActionEvent("Student assignment rejected", batchId, hwId, studentHwId)

        showStatusSavedDialog()
    }

    /**
     * Closes the screen with the same RESULT_OK as a completed save.
     */
    override fun onCloseRequested() {
        finishWithResult()
    }

    override fun onPermissionsChanged() {
        refreshStoragePermissionState()
    }

    /**
     * Each granted code resumes the action that requested it: 101 opens the recorder, 1312 the
     * document picker, 2346 the photo picker, and 2345 unlocks all four adapters. Denials get no
     * handling here beyond the superclass.
     */
    override fun onPermissionResult(permissionCode: Int, isGranted: Boolean) {
        super.onPermissionResult(permissionCode, isGranted)

        if (isGranted)
            when (permissionCode) {
                101 -> showAudioRecordDialog()
                1312 -> openDocumentPicker()
                2346 -> openMediaPicker()
                2345 -> {
                    photosAdapter?.setPermissionGranted(true)
                    docsAdapter?.setPermissionGranted(true)
                    audioAdapter?.setPermissionGranted(true)
                    answersAdapter?.setPermissionGranted(true)
                }
            }
    }

    /**
     * Pushes the storage permission state to all four adapters. When it is missing, code 2345 is
     * also requested, and a later grant switches the adapters back on through onPermissionResult.
     */
    private fun refreshStoragePermissionState() {
        if (isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            answersAdapter?.setPermissionGranted(true)
            photosAdapter?.setPermissionGranted(true)
            docsAdapter?.setPermissionGranted(true)
            audioAdapter?.setPermissionGranted(true)
        } else {
            answersAdapter?.setPermissionGranted(false)
            photosAdapter?.setPermissionGranted(false)
            docsAdapter?.setPermissionGranted(false)
            audioAdapter?.setPermissionGranted(false)

            presenter.getPermissionItems("android.permission.WRITE_EXTERNAL_STORAGE").apply {
                requestPermissionWithCode(2345, *this)
            }
        }
    }

    override fun onAttachmentClicked(attachment: Attachment) {
    }

    /**
     * No base presenter is returned; the presenter is attached in injectDependencies and detached
     * in onDestroy.
     */
    override fun getBasePresenter(): BasePresenter<*>? = null
}

/*
 * Lets a user edit one section of their profile. onCreate reads an InfoAdapterModel from the
 * launching intent and shows its subSections in an InfoAdapter list. The adapter calls back
 * through EditProfileView (updateItem, resetItem, openAttachment) to change that same subSections
 * list in place. The Save item validates the editable fields and, after a confirmation dialog only
 * for a section named "Bank Details", runs a SaveProfileTask with the presenter; onSaveSuccess
 * then returns the edited model to the caller in the bundle shape it arrived in.
 */
package co.valmera.app.ui.common.edituserprofile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.di.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.dialogs.confirmation.ConfirmDialog
import co.valmera.app.utils.ChatConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.FileUtils
import co.valmera.cef.R
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import shared.app.core.ui.screens.widgets.decoration.SpacingItemDecoration
import shared.app.core.ui.screens.editprofile.EditProfileView
import shared.app.core.ui.screens.editprofile.InfoAdapter
import shared.app.core.ui.screens.editprofile.Presenter
import shared.app.core.ui.screens.editprofile.SaveProfileTask
import shared.app.core.utils.AttachmentFileResolver
import java.io.File
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_user_profile.*

class EditUserProfile: BaseActivity(),
        EditProfileView {

    companion object {

        /**
         * Extra holding the user id handed to SaveProfileTask; startSaveTask reads it with a
         * default of -1 when it is absent.
         */
        val userIdKey = "USER_ID"

        /**
         * Used twice over: as the key of the outer bundle extra and as the key of the parcelable
         * inside that bundle, both on input and on the returned result.
         */
        val paramsDataKey = "PARAMS_DATA"
        val paramsPositionKey = "PARAMS_POSITION"

        val requestCodeOne = 2345
        val requestCodeTwo = 2346
    }

    // The section being edited; null until onCreate reads it. Its subSections list is changed in
    // place by the adapter callbacks and by file picks, and it is what gets saved and sent back.
    private var infoAdapterModel: InfoAdapterModel? = null

    @Inject
    lateinit var presenter: Presenter<EditProfileView>

    // Assigned in setupRecyclerView only when the model has subSections.
    private lateinit var adapter: InfoAdapter

    // Five uppercase letters, four digits, one uppercase letter; matches() needs the whole string
    // to fit, so "ABCDE1234F" passes and "abcde1234f" fails.
    private val panPattern = Regex("[A-Z]{5}[0-9]{4}[A-Z]")

    @SuppressLint("SetTextI18n")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_edit_user_profile)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Expects a Bundle extra under paramsDataKey that itself holds the parcelable under the
        // same key, the same layout onSaveSuccess writes back.
        infoAdapterModel = intent.getBundleExtra(paramsDataKey).getParcelable(paramsDataKey)
        toolbar_title.text = "Edit ${infoAdapterModel?.sectionName}"
        // Injects and attaches the presenter here, so it is ready by the time Save builds a
        // SaveProfileTask with it.
        attachPresenter()
        // The spacing dimension is converted from a float to whole pixels before it goes to the
        // decoration.
        recyclerView.addItemDecoration(SpacingItemDecoration(resources.getDimension(R.dimen.ayp_16dp).toInt(), 1))
        setupRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        // Reuses a single-option menu and relabels its one item as "Save".
        val item = menu.findItem(R.id.option_1)
        item.title = "Save"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.option_1) {
            // With no subSections, validation is skipped and the save path still runs, but
            // startSaveTask then builds no task.
            val subSections = infoAdapterModel?.subSections
            if (subSections != null) {
                // Only editable fields are validated
                val infoItemModelList = arrayListOf<InfoItemModel>()
                for (model in subSections) {
                    if (model.isValueEditable == ChatConstants.YesNoFlag.YES.value) {
                        infoItemModelList.add(model)
                    }
                }
                // Fields are checked in list order. The first failure shows its message and
                // returns, so only one error appears at a time.
                for (model in infoItemModelList) {
                    var shouldReturn = false
                    // An empty value passes unless the field is mandatory; only non-empty values
                    // get the type checks below.
                    if (TextUtils.isEmpty(model.value)) {
                        if (model.isMandatory == ChatConstants.YesNoFlag.YES.value) {
                            showError("${model.subSectionName} is mandatory.")
                            return true
                        }
                    } else {

                        when (model.type) {
                            ChatConstants.FieldType.TEXT.value -> {
                                // Aadhaar values must be digits only and exactly 12 characters
                                // long, so "12345678901" (11 digits) fails on length.
                                if (model.key.equals("aadhar_number", true)) {
                                    if (!TextUtils.isDigitsOnly(model.value)) {
                                        shouldReturn = true
                                        showError("${model.subSectionName} should contain digit only.")
                                    } else if (model.value?.length != 12) {
                                        shouldReturn = true
                                        showError("${model.subSectionName} should be of valid length.")
                                    }
                                }

                                if (model.key.equals("pan_number", true)) {
                                    // A PAN value needs exactly 10 characters and a full match of
                                    // panPattern.
                                    if (model.value?.length != 10 || !panPattern.matches(model.value.toString())) {
                                        shouldReturn = true
                                        showError("${model.subSectionName} should be valid.")
                                    }
                                }
                            }
                            ChatConstants.FieldType.EMAIL.value -> {
                                if (!DateUtils.isValidEmail(model.value)) {
                                    shouldReturn = true
                                    showError("${model.subSectionName} should be valid email.")
                                }
                            }
                            ChatConstants.FieldType.PERCENT.value -> {
                                if (!DateUtils.isValidPercentage(model.value)) {
                                    shouldReturn = true
                                    showError("${model.subSectionName} should be valid percentage.'")
                                }
                            }
                            ChatConstants.FieldType.MOBILE.value -> {
                                // The value is already non-empty here, so only a whitespace-only
                                // entry such as "   " is rejected; no number format is checked.
                                val mobile = model.value.toString()
                                if(mobile.trim().isEmpty()) {
                                    shouldReturn = true
                                    showError("${model.subSectionName} should be valid mobile.")
                                }

                            }

                        }
                    }

                    if (shouldReturn) {
                        return true
                    }
                }
            }

            // The section name is compared ignoring case. Only a "Bank Details" section asks for
            // confirmation; every other section saves at once.
            if (infoAdapterModel?.sectionName?.equals("Bank Details", true) == true) {
                onSaveClicked()
            } else {
                showLoading()
                startSaveTask()
            }

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    fun onSaveClicked() {
        // Saving starts only from the positive click; cancel does nothing and leaves the edits on
        // screen.
        ConfirmDialog(
                this,
                3,
                R.drawable.ic_error_new,
                "Confirm bank account details",
                "Please cross check the bank account details added",
                "CONFIRM",
                object : ConfirmDialog.DialogClickListener {
                    override fun onPositiveClick(dialogId: Int) {
                        showLoading()
                        startSaveTask()
                    }

                    override fun onNegativeClick(dialogId: Int) {
                    }
                },
                true,
                "CANCEL",
                true
        ).show()
    }

    private fun startSaveTask() {
        val subSections = infoAdapterModel?.subSections
        val task = if (subSections != null) {
            val userId = intent.getIntExtra(userIdKey, -1)
            SaveProfileTask(subSections, presenter, userId)
        } else null
        task?.execute()
    }

    fun attachPresenter() {
        getInjector().inject(this)
        presenter.onAttach(this)
    }

    fun setupRecyclerView() {
        val subSections = infoAdapterModel?.subSections
        if (subSections != null) {
            adapter = InfoAdapter(subSections, this, this)
            recyclerView.adapter = adapter
            recyclerView.setItemViewCacheSize(subSections.size)
        }
    }

    // Replaces the row in the shared list. Callers pass hasToNotify false to change the data
    // without rebinding the row.
    override fun updateItem(positionVal: Int, item: InfoItemModel, hasToNotify: Boolean) {
        infoAdapterModel?.subSections?.set(positionVal, item)
        if (hasToNotify) {
            adapter.notifyItemChanged(positionVal)
        }
    }

    // Clears both the value and the upload flag, so the row goes back to empty, then rebinds it.
    override fun resetItem(positionVal: Int) {
        val infoItemModel = infoAdapterModel?.subSections?.get(positionVal)
        if (infoItemModel != null) {
            infoItemModel.value = ""
            infoItemModel.uploadFile = false
            infoAdapterModel?.subSections?.set(positionVal, infoItemModel)
            adapter.notifyItemChanged(positionVal)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent != null && resultCode == Activity.RESULT_OK) {
            // The photo picker's result key is read first; the documents key is used only when
            // that extra is absent.
            val files = intent.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS") ?: intent.getParcelableArrayListExtra("SELECTED_DOCS")
            // The request code is used as the row index, so a pick started for row 4 returns
            // requestCode 4 and updates subSections[4].
            val infoItemModel = infoAdapterModel?.subSections?.get(requestCode)
            if (files.size > 0 && infoItemModel != null) {
                // Stores the picked file's local path as the value and marks the row as holding a
                // chosen file.
                infoItemModel.value = FileUtils.getPath(this, files.first().toString())
                infoItemModel.uploadFile = true
                infoAdapterModel?.subSections!!.set(requestCode, infoItemModel)
                adapter.notifyItemChanged(requestCode)
                showMessage("File Selected successfully")
            }
        }
    }

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    override fun onSaveSuccess(baseResponseModel: BaseResponseModel) {
        // Wraps the same model, now holding the edits, in a bundle under paramsDataKey, so the
        // caller can read it the way onCreate reads its input.
        val bundle = Bundle()
        bundle.putParcelable(paramsDataKey, infoAdapterModel)
        intent.putExtra(paramsDataKey, bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun openAttachment(item: InfoItemModel) {
        // The value is either a local file path or a remote URL; an empty value opens nothing.
        if (item.value.isNullOrEmpty()) return
        // If the value is an existing local file, it is opened directly and no download happens.
        var file = File(item.value.toString())
        if (file.exists()) {
            FileUtils.openFile(this, file)
            return
        }

        val dir = AttachmentFileResolver.getDownloadDir(this)
        val fileUrl = item.value.toString()
        val fileNameIndex = fileUrl.indexOf("/") + 1
        val fileName = fileUrl.substring(fileNameIndex)
        // A name with any ".." segment, such as "/x/../y", is refused with an error toast before
        // it is used to build a path in the download directory.
        if (hasParentSegment(fileName)) {
            Toast.makeText(this, "Error while downloading File", Toast.LENGTH_SHORT).show()
            return
        }
        // A file already downloaded under this name is opened directly instead of being fetched
        // again.
        file = AttachmentFileResolver.getFileForDownload(this, fileName)
        if (!file.exists()) {
            showLoading()
            val activity = this
            // Download the attachment, then open it once it is stored
            PRDownloader.download(item.value.toString(), dir, fileName).build().start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    hideLoading()
                    // Resolves the file again from the same fileName once the download has
                    // finished writing it.
                    file = AttachmentFileResolver.getFileForDownload(activity, fileName)
                    FileUtils.openFile(activity, file)
                }

                override fun onError(error: Error) {
                    hideLoading()
                    Toast.makeText(activity, "Error while downloading File", Toast.LENGTH_SHORT).show()

                }

            })
        } else FileUtils.openFile(this, file)


    }

    private fun hasParentSegment(fileName: String): Boolean {
        // Splits on both slash kinds and matches only whole ".." segments, so a name like "a..b"
        // is not refused.
        return fileName.split('/', '\\').any { it == ".." }
    }
}

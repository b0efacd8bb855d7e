/*
 * Runs the first screen of coupon creation or editing. It collects the name, code, usage limits,
 * type, course assignment and visibility, validates them as the user types, and passes the filled
 * CouponCreateModel as JSON to CouponCourseDetails. onCreate reads a base model and an edit flag
 * from the intent. In edit mode it fills the form from a CouponListModel and locks the type and
 * code. Otherwise it streams each typed code of five or more characters through an RxJava subject
 * to the presenter, whose onCouponCodeValid and onCouponCodeInvalid callbacks set codeUnavailable.
 * Every text change reruns validateForm, which stores its outcome in buttonState; the button click
 * reads that state to either show field errors or check the limits and move on.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.di.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import co.valmera.cef.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.coupon_creation.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements CouponView so the presenter can report code availability back through
 * onCouponCodeValid and onCouponCodeInvalid.
 */
class CreateCoupon : BaseActivity(), CouponView {

    /**
     * Subscription to the code-check stream made in setupCodeWatcher. It stays null in edit mode
     * and is disposed in onDestroy.
     */
    var disposable: Disposable? = null
    /**
     * One Gson instance both parses the intent extras and serializes the model handed to
     * CouponCourseDetails.
     */
    private val jsonHelper = Gson()
    /**
     * Holds 0 until validateForm first runs, then 1 for a failing form and 2 for a passing one.
     * The button click only proceeds on 2.
     */
    private var buttonState: Int = 0

    /**
     * Set when the server reports the typed code taken, cleared when it reports a code free.
     */
    private var codeUnavailable = false
    /**
     * Created in setupCodeWatcher, so it stays null in edit mode and the safe calls on it then do
     * nothing.
     */
    private var codeSubject: PublishSubject<String>? = null
    /**
     * Holds the last model sent to CouponCourseDetails. buildCouponModel returns couponModel
     * itself, so both fields point at the same object.
     */
    private var lastCreateModel: CouponCreateModel? = null
    /**
     * Base model parsed from the intent. buildCouponModel writes the form values into it on every
     * click that passes.
     */
    private var couponModel: CouponCreateModel? = null
    /**
     * Existing coupon being edited, parsed only when editMode is true.
     */
    private var editModel: CouponListModel? = null
    private var editMode: Boolean = false
    /**
     * Kept in fields so fillEditForm can detach a listener and later reattach the same one after
     * setting a checkbox.
     */
    private var perStudentListener: CompoundButton.OnCheckedChangeListener? = null
    private var unlimitedListener: CompoundButton.OnCheckedChangeListener? = null

    private var bottomSheet: BottomSheetDialog? = null
    private var bottomSheetView: View? = null
    /**
     * These keys are compared in getInfoTexts to choose which help text the bottom sheet shows.
     */
    private var typeInfoKey = "COUPON_TYPE_INFO"
    private var minimumInfoKey = "COUPON_MINIMUM_INFO"

    /**
     * Assigned in injectPresenter. Because it is lateinit, reading it before then throws.
     */
    @Inject
    lateinit var presenter: PresenterContract<CouponView>

    /**
     * Copies an existing coupon into the form and does nothing when the model is null. Type and
     * code are locked, so only the remaining fields stay editable.
     */
    private fun fillEditForm(couponModel: CouponListModel?) {
        couponModel?.let { editModel ->

            when (editModel.getCouponType()) {
                "PUBLIC" -> publicCoupon.isChecked = true
                "PRIVATE" -> privateCoupon.isChecked = true
            }

            disableView(publicCoupon)
            disableView(privateCoupon)

            couponName.setText("${editModel.getName()}")
            // Places the cursor after the inserted text; the same step follows each setText below.
            couponName.text?.length?.let {
                couponName.setSelection(it)
            }
            couponCode.setText("${editModel.getCode()}")
            couponCode.text?.length?.let {
                couponCode.setSelection(it)
            }

            // Shows the availability tick without a server check, since no code watcher is set up
            // in edit mode and the code field is locked.
            greenTick.visibility = View.VISIBLE
            disableView(couponCode)


            // A null flag counts as false, so such a coupon opens with specific courses selected.
            when (editModel.getApplicableToAllCourses() ?: false) {
                true -> assignAll.isChecked = true
                false -> assignSpecific.isChecked = true
            }

            // -1 marks an unlimited total. A null limit reads as 0, which fills the field with "0"
            // and keeps validateForm failing until the user changes it.
            val totalLimit = editModel.getTotalLimit() ?: 0
            when (totalLimit) {
                -1 -> {
                    // detach the listener so setting the checked state does not run it
                    chk_coupon_unlimited.setOnCheckedChangeListener(null)
                    chk_coupon_unlimited.isChecked = true
                    // Mirrors the checked branch of unlimitedListener: the field shows the word
                    // and is locked, and the per-student row becomes visible.
                    editCodeMaximum.setText("Unlimited")
                    editCodeMaximum.isFocusable = false
                    editCodeMaximum.isFocusableInTouchMode = false
                    editCodeMaximum.isClickable = false
                    rl_usage_per_student_checkbox.visibility = View.VISIBLE
                    chk_coupon_unlimited.setOnCheckedChangeListener(unlimitedListener)
                }
                else -> {
                    editCodeMaximum.setText("$totalLimit")
                    editCodeMaximum.text?.length?.let {
                        editCodeMaximum.setSelection(it)
                    }
                    // The per-student checkbox row is only offered when the total is unlimited.
                    rl_usage_per_student_checkbox.visibility = View.GONE
                }
            }

            // Uses the same encoding as the total: -1 means unlimited and null falls back to 0.
            val userLimit = editModel.getUserLimit() ?: 0
            when (userLimit) {
                -1 -> {
                    // detach the listener so setting the checked state does not run it
                    chk_per_student.setOnCheckedChangeListener(null)
                    chk_per_student.isChecked = true
                    editStudentMaximum.setText("Unlimited")
                    editStudentMaximum.isFocusable = false
                    editStudentMaximum.isFocusableInTouchMode = false
                    editStudentMaximum.isClickable = false
                    chk_per_student.setOnCheckedChangeListener(perStudentListener)
                }
                else -> {
                    editStudentMaximum.setText("$userLimit")
                    editStudentMaximum.text?.length?.let {
                        editStudentMaximum.setSelection(it)
                    }
                }
            }

            toggle.isChecked = editModel.getVisible() ?: false

            // Needed here because the text watchers are only attached after this method returns in
            // onCreate. Without it, the filled values would leave buttonState at 0.
            validateForm()
        }
    }

    /**
     * Sets isEnabled to false as well as removing focusability and clicks. The limit fields, by
     * contrast, only lose focus and clicks when they show "Unlimited".
     */
    private fun disableView(view: View) {
        view.isEnabled = false
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.isClickable = false
    }

    /**
     * Shared by the name, code and both maximum fields. While text changes it updates the inline
     * error of the field that changed, and after any change it reruns validateForm.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            validateForm()
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Finds the changed field by comparing the hash of each field's text with the changed
            // sequence, checking name, then total, then per-student; the first match wins. The
            // code field has no branch here; its errors come from setupCodeWatcher and the button.
            when {
                couponName.text.hashCode() == charSequence.hashCode() -> {
                    // For example, typing "Su" shows the minimum-length error. The third character
                    // hides it and resets the label text to the required-field message.
                    if (charSequence.length < 3) {
                        couponNameError.visibility = View.VISIBLE
                        couponNameError.text = "*Offer name should have atleast 3 characters"
                    } else {
                        couponNameError.visibility = View.GONE
                        couponNameError.text = "*This field is required"
                    }
                }
                // Editing a maximum only hides its error; the empty and zero checks run again on
                // the next click.
                editCodeMaximum.text.hashCode() == charSequence.hashCode() -> {
                    editCodeMaximumError.visibility = View.GONE
                }
                editStudentMaximum.text.hashCode() == charSequence.hashCode() -> {
                    editStudentMaximumError.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Rules: name at least 3 trimmed chars, code at least 5, and each maximum non-empty and not 0
     * unless it reads "Unlimited". A maximum holding anything other than digits or "Unlimited"
     * reaches toInt(). The button stays enabled either way; only buttonState and the background
     * change. A form that passes keeps the button off while the code is reported taken.
     */
    private fun validateForm() {
        // For example, name "Summer", code "SAVE10", per-student "1" and total "0" fail on the
        // total's toInt() == 0, giving state 1 and a grey background. Changing the total to "50"
        // passes and gives state 2.
        if (couponName.text.toString().trim().length < 3 ||
                couponCode.text.toString().trim().length < 5 ||
                (editStudentMaximum.text.toString().trim() == "" || (!editStudentMaximum.text.toString().trim().isBlank() && !editStudentMaximum.text.toString().trim().equals("Unlimited", true) && (editStudentMaximum.text.toString().trim()).toInt() == 0)) ||
                (editCodeMaximum.text.toString().trim() == "" || (!editCodeMaximum.text.toString().trim().isBlank() && !editCodeMaximum.text.toString().trim().equals("Unlimited", true) && (editCodeMaximum.text.toString().trim()).toInt() == 0))) {
            buttonState = 1

            button.isEnabled = true
            button.background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
        } else {
            buttonState = 2

            button.isEnabled = !codeUnavailable
            button.background = ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
        }
    }

    /**
     * Order matters here: the layout must be set before any synthetic view access, and the
     * presenter must be injected before anything calls it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_creation)
        injectPresenter()
        setupToolbar()
        // Builds the dialog before setupInfoIcons wires up the icons that show it.
        setupBottomSheet()
        setupInfoIcons()

        // Gson returns null when the extra is missing, which leaves couponModel null for
        // buildCouponModel.
        couponModel = jsonHelper.fromJson(intent.getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)
        editMode = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)

        if (editMode) {
            // Overrides the title that setupToolbar set just above.
            supportActionBar?.setTitle("Edit Coupon Code")
            editModel = jsonHelper.fromJson(intent.getStringExtra("PARAM_COUPON_CODE"), CouponListModel::class.java)
            // Runs before the text watchers and checkbox listeners are attached below, so the
            // values it sets trigger none of them.
            fillEditForm(editModel)
        }

        // Availability is only checked for new coupons, since in edit mode the code field is
        // locked.
        if (!editMode) {
            setupCodeWatcher()
        }

        // In create mode the code field now has two watchers: the availability one from
        // setupCodeWatcher and this shared one.
        couponName.addTextChangedListener(textWatcher)
        couponCode.addTextChangedListener(textWatcher)
        editStudentMaximum.addTextChangedListener(textWatcher)
        editCodeMaximum.addTextChangedListener(textWatcher)

        // Toggling the total limit first unlocks the per-student field and unchecks its box. If
        // that box was checked, perStudentListener runs and resets the per-student value to 1
        // before this branch continues.
        unlimitedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            editStudentMaximum.isFocusable = true
            editStudentMaximum.isFocusableInTouchMode = true
            editStudentMaximum.isClickable = true
            chk_per_student.isChecked = false
            // Clears focus from every field so no cursor stays in a field that is about to be
            // locked or rewritten.
            couponName.clearFocus()
            couponCode.clearFocus()
            editCodeMaximum.clearFocus()
            editStudentMaximum.clearFocus()
            if (isChecked) {
                // Setting the text fires textWatcher, and validateForm accepts "Unlimited" as a
                // valid maximum.
                editCodeMaximum.setText("Unlimited")
                Toast.makeText(this, "Usage set to unlimited!", Toast.LENGTH_SHORT).show()
                rl_usage_per_student_checkbox.visibility = View.VISIBLE
                chk_per_student.isChecked = false
                editCodeMaximum.isFocusable = false
                editCodeMaximum.isFocusableInTouchMode = false
                editCodeMaximum.isClickable = false
            } else {
                // Unchecking restores defaults of 1000 in total and 1 per student. It also hides
                // the per-student row, because unlimited per-student use is only offered with an
                // unlimited total.
                editCodeMaximum.setText("1000")
                editCodeMaximum.setSelection(editCodeMaximum.text.toString().length)
                rl_usage_per_student_checkbox.visibility = View.GONE
                editStudentMaximumError.visibility = View.GONE
                editStudentMaximum.setText("1")
                editStudentMaximum.setSelection(1)
                editCodeMaximum.isFocusable = true
                editCodeMaximum.isFocusableInTouchMode = true
                editCodeMaximum.isClickable = true
            }
        }

        chk_coupon_unlimited.setOnCheckedChangeListener(unlimitedListener)

        // Lets the label toggle the box; the change goes through the checked listener just like a
        // direct tap.
        tv_chk_coupon_unlimited.setOnClickListener {
            chk_coupon_unlimited.isChecked = !chk_coupon_unlimited.isChecked
        }

        // Switches the per-student field between the locked word "Unlimited" and an editable
        // default of 1.
        perStudentListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            couponName.clearFocus()
            couponCode.clearFocus()
            editCodeMaximum.clearFocus()
            editStudentMaximum.clearFocus()
            if (isChecked) {
                editStudentMaximum.setText("Unlimited")
                editStudentMaximum.isFocusable = false
                editStudentMaximum.isFocusableInTouchMode = false
                editStudentMaximum.isClickable = false
            } else {
                editStudentMaximum.setText("1")
                editStudentMaximum.setSelection(1)
                editStudentMaximum.isFocusable = true
                editStudentMaximum.isFocusableInTouchMode = true
                editStudentMaximum.isClickable = true
            }
        }

        chk_per_student.setOnCheckedChangeListener(perStudentListener)

        tv_chk_per_student.setOnClickListener {
            chk_per_student.isChecked = !chk_per_student.isChecked
        }

        // Uppercases the code before anything else. The setText fires the watchers, so
        // validateForm recomputes buttonState and, in create mode, the uppercased code is sent for
        // another availability check.
        button.setOnClickListener {
            couponCode.setText(couponCode.text.toString().toUpperCase())
            couponCode.setSelection(couponCode.text.toString().length)
            // pop up message to user if above rules are violated
            if (buttonState != 2) {
                // Repeats validateForm's rules field by field to show each error. A buttonState of
                // 0, before any change, also lands in this branch.
                if (couponName.text.toString().trim() == "") {
                    couponNameError.visibility = View.VISIBLE
                    couponNameError.text = "*This field is required"
                } else {
                    if (couponName.text.toString().trim().length < 3) {
                        couponNameError.visibility = View.VISIBLE
                        couponNameError.text = "*Offer name should have atleast 3 characters"
                    } else {
                        couponNameError.visibility = View.GONE
                    }
                }

                if (couponCode.text.toString().trim() == "") {
                    couponCodeError.visibility = View.VISIBLE
                    couponCodeError.text = "*This field is required"
                } else {
                    if (couponCode.text.toString().trim().length < 5) {
                        couponCodeError.visibility = View.VISIBLE
                        couponCodeError.text = "*Coupon code should have atleast 5 characters"
                    } else {
                        couponCodeError.visibility = View.GONE
                    }
                }

                if (editStudentMaximum.text.toString().trim() == "") {
                    editStudentMaximumError.visibility = View.VISIBLE
                    editStudentMaximumError.text = "*This field is required"
                } else {
                    if (!editStudentMaximum.text.toString().trim().isBlank() && !editStudentMaximum.text.toString().trim().equals("Unlimited", true) && editStudentMaximum.text.toString().trim().toInt() == 0) {
                        editStudentMaximumError.visibility = View.VISIBLE
                        editStudentMaximumError.text = "*Usage per student should not be 0"
                    } else {
                        editStudentMaximumError.visibility = View.GONE
                    }
                }

                if (editCodeMaximum.text.toString().trim() == "") {
                    editCodeMaximumError.visibility = View.VISIBLE
                    editCodeMaximumError.text = "*This field is required"
                } else {
                    // A total of "Unlimited" leaves the total's error label as it was.
                    if (editCodeMaximum.text.toString().trim().equals("Unlimited", true)) {
                        // do nothing
                    } else if (editCodeMaximum.text.toString().trim().isBlank()) {
                        editCodeMaximumError.visibility = View.GONE
                    } else if (editCodeMaximum.text.toString().trim().toInt() == 0) {
                        editCodeMaximumError.visibility = View.VISIBLE
                        editCodeMaximumError.text = "*Number of times code can be used should not be 0"
                    } else {
                        editCodeMaximumError.visibility = View.GONE
                    }
                }

                // Shown once for the whole form, whichever fields failed.
                toast("Enter all compulsory fields")
            } else {
                if (buttonState == 2) {
                    // Only compares limits when the total is a number. For example, total 5 with
                    // per-student 10 shows the error, while total 10 with per-student 5 moves on.
                    if (!chk_coupon_unlimited.isChecked && !editCodeMaximum.text.isBlank() && !editStudentMaximum.text.isBlank() && editCodeMaximum.text.toString().toInt() < editStudentMaximum.text.toString().toInt()) {
                        showError("Number of times code be used must be greater than Usage for student")
                    } else {
                        openCourseDetails()
                    }
                }
            }

        }
    }

    /**
     * Returns title, heading and sub-heading in that order, because setSheetTexts reads them by
     * index. An unknown key gives three empty strings.
     */
    private fun getInfoTexts(key: String): Array<String> {
        var title = ""
        var heading = ""
        var subHeading = ""

        if (key == typeInfoKey) {
            title = "Coupon Type"
            heading = "Public: Public coupons will be available for all the students who’ve downloaded your app."
            subHeading = "Private: Private coupons will be available for specific students you’d like to give access."
        } else if (key == minimumInfoKey) {
            title = "Coupon Selection Type"
            heading = "When all courses option is selected the coupon will be assigned to all courses that satisfies the minimum order value"
            subHeading = "Any course created in future automatically adds to the list if it satisfies the minimum order value."
        }

        return arrayOf(title, heading, subHeading)
    }

    /**
     * Hides any inline errors, then hands the form to CouponCourseDetails. It passes the edit flag
     * and a type string naming the coupon type and the course assignment.
     */
    private fun openCourseDetails() {
        clearErrors()

        val intent = Intent(this, CouponCourseDetails::class.java)

        // get model of create coupon view
        lastCreateModel = buildCouponModel()

        intent.putExtra("PARAM_COUPON_BUNDLE", jsonHelper.toJson(lastCreateModel))
        intent.putExtra("PARAM_EDIT_COUPON", editMode)

        // check for type and assignment
        if (publicCoupon.isChecked && assignAll.isChecked) {
            intent.putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_ALL_COURSES")
            startActivity(intent)
        }

        if (privateCoupon.isChecked && assignAll.isChecked) {
            intent.putExtra("PARAM_COUPON_TYPE", "PRIVATE_STUDENT_ALL_COURSES")
            startActivity(intent)
        }

        if (publicCoupon.isChecked && assignSpecific.isChecked) {
            intent.putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_SPECIFIC_COURSES")
            startActivity(intent)
        }

        if (privateCoupon.isChecked && assignSpecific.isChecked) {
            intent.putExtra("PARAM_COUPON_TYPE", "PRIVATE_STUDENT_SPECIFIC_COURSES")
            startActivity(intent)
        }
    }

    /**
     * Writes the form into the model from the intent and returns that same object. The final cast
     * requires onCreate to have parsed a non-null model.
     */
    private fun buildCouponModel(): CouponCreateModel {
        couponModel?.setName(couponName.text.toString())
        couponModel?.setCode(couponCode.text.toString())

        when (publicCoupon.isChecked) {
            true -> {
                couponModel?.setCouponType("PUBLIC")
                // A public coupon applies to all students; a private one does not.
                couponModel?.setApplicableToAllStudents(true)
            }
            false -> {
                couponModel?.setCouponType("PRIVATE")
                couponModel?.setApplicableToAllStudents(false)
            }
        }

        // Applies to all courses unless the specific-courses option is checked.
        couponModel?.setApplicableToAllCourses(!assignSpecific.isChecked)

        // A checked box stores -1, the same unlimited marker that fillEditForm reads back.
        // Otherwise the field text is parsed as an integer.
        when (chk_coupon_unlimited.isChecked) {
            true -> couponModel?.setTotalLimit(-1)
            false -> couponModel?.setTotalLimit(editCodeMaximum.text.toString().toInt())
        }

        when (chk_per_student.isChecked) {
            true -> couponModel?.setUserLimit(-1)
            false -> couponModel?.setUserLimit(editStudentMaximum.text.toString().toInt())
        }

        couponModel?.setVisible(toggle.isChecked)

        return couponModel as CouponCreateModel
    }

    private fun clearErrors() {
        couponNameError.visibility = View.GONE
        couponCodeError.visibility = View.GONE
        editCodeMaximumError.visibility = View.GONE
        editStudentMaximumError.visibility = View.GONE
    }

    /**
     * Both icons reuse the one bottom sheet and swap its texts before showing it.
     */
    private fun setupInfoIcons() {
        ivCouponType.setOnClickListener {
            this.setSheetTexts(this.getInfoTexts(this.typeInfoKey))
            this.getBottomSheet()?.show()
        }

        ivCourseSelectionInfo.setOnClickListener {
            this.setSheetTexts(this.getInfoTexts(this.minimumInfoKey))
            this.getBottomSheet()?.show()
        }
    }

    /**
     * Inflates the help layout once and keeps it in bottomSheetView, so setSheetTexts can rewrite
     * it for each icon.
     */
    private fun setupBottomSheet() {
        this.bottomSheet = BottomSheetDialog(this)
        this.bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_coupon_type, null)
        this.bottomSheet?.setContentView(this.bottomSheetView!!)

        // Wire up the Done button
        val doneBtn: Button? = bottomSheetView?.findViewById(R.id.tvDone)
        doneBtn?.setOnClickListener {
            this.getBottomSheet()?.dismiss()
        }
    }

    /**
     * Looks up the text views from the sheet view's parent, which exists only after
     * setupBottomSheet has made the view the dialog content. The array must hold at least three
     * entries.
     */
    private fun setSheetTexts(texts: Array<String>) {
        this.bottomSheetView?.let { sheetView ->
            val sheetParent = sheetView.parent as View

            // Title
            val title = sheetParent.findViewById<TextView>(R.id.tvTitle)
            title.text = texts[0]

            // Heading
            val heading = sheetParent.findViewById<TextView>(R.id.tvHeading)
            heading.text = texts[1]

            // Subheading
            val subHeading = sheetParent.findViewById<TextView>(R.id.tvSubHeading)
            subHeading.text = texts[2]
        }
    }

    fun getBottomSheet(): BottomSheetDialog? {
        return this.bottomSheet
    }

    /**
     * Exposes the last validation result: 0 before any validation, 1 for failing and 2 for
     * passing.
     */
    fun getButtonState(): Int {
        return this.buttonState
    }

    override fun provideActivityComponent(): ActivityComponent? {
        return null
    }

    /**
     * Ends the code-check subscription so later emissions no longer reach the presenter or the
     * views. In edit mode the subscription is null and this step is skipped.
     */
    override fun onDestroy() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow acts like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Injects the presenter, then registers this activity as its view so it can receive the
     * code-check callbacks.
     */
    private fun injectPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Create Coupon Code")
    }

    /**
     * In create mode, forwards each code of five or more trimmed characters to the presenter
     * through a subject. Shorter input shows the length error and hides the tick at once, without
     * a server call.
     */
    private fun setupCodeWatcher() {
        couponCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().trim().length > 4) {
                    codeSubject?.onNext(s.toString().trim())
                    couponCodeError.text = "*This field is required"
                    couponCodeError.visibility = View.GONE
                } else {
                    couponCodeError.text = "*Coupon code should have atleast 5 characters"
                    couponCodeError.visibility = View.VISIBLE
                    greenTick.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })

        // Created after the watcher is attached, so the watcher's safe call emits nothing until
        // this assignment runs.
        codeSubject = PublishSubject.create()

        // Results are observed on the main thread before the presenter call and the view updates.
        // An error ends the subscription, after which no further codes are checked.
        disposable = codeSubject?.debounce(0, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    if (!it.isBlank()) {
                        presenter.checkCouponCode(it)
                    } else {
                        greenTick.visibility = View.GONE
                        couponCodeError.text = "*This field is required"
                        couponCodeError.visibility = View.GONE
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * Presenter callback for a free code: it shows the tick, clears the error and lifts the block
     * set by onCouponCodeInvalid.
     */
    override fun onCouponCodeValid(couponCode: String) {
        greenTick.visibility = View.VISIBLE
        couponCodeError.text = "*This field is required"
        couponCodeError.visibility = View.GONE
        codeUnavailable = false
        // Enables the button even if the rest of the form still fails; the click handler then
        // decides from buttonState.
        button.isEnabled = true
    }

    override fun onCouponCodeInvalid(couponModel: CouponBaseModel) {
        greenTick.visibility = View.GONE
        couponCodeError.text = "Coupon Code not available"
        couponCodeError.visibility = View.VISIBLE
        // validateForm keeps it off for a passing form until a code is reported free.
        codeUnavailable = true
        button.isEnabled = false
    }

}

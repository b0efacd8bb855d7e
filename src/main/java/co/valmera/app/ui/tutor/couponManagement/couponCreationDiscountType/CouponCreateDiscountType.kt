/*
 * Runs the first coupon-creation screen, where a tutor picks a flat or percentage discount, the
 * amount, an optional cap, a minimum order value and a start and end moment, then passes the
 * result to CreateCoupon. One shared TextWatcher shows or hides the currency and percent symbols
 * and calls updateButtonState, which records buttonState. The button's click handler branches on
 * that state: it either marks the missing fields or validates the form and continues. Start and
 * end are kept as epoch milliseconds in startTime and endTime, set by a date picker followed by a
 * time picker, and startCalendar anchors the end pickers. In edit mode the presenter fetches the
 * coupon and fillEditForm loads it; for percentage coupons the screen waits for
 * onPercentageDiscountValidated before buildCouponModel is serialized and sent on.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Toast

import androidx.core.content.ContextCompat

import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.di.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.cef.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import core.app.main.ui.common.pickers.dialogs.DatePickerDialogFragment
import core.app.main.ui.common.pickers.dialogs.TimePickerDialogFragment
import core.app.main.ui.common.pickers.listeners.DateSetListener
import core.app.main.ui.common.pickers.listeners.TimeSetListener
import core.app.main.ui.tutor.coupons.discount.CouponPresenter
import core.app.main.ui.tutor.coupons.discount.CouponView

import kotlinx.android.synthetic.main.coupon_create0step.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import kotlin.math.roundToInt

class CouponCreateDiscountType : BaseActivity(), CouponView {

    @Inject
    lateinit var presenter: CouponPresenter<CouponView>

    @Inject
    lateinit var datePickerDialogFragment: DatePickerDialogFragment
    /**
     * Epoch milliseconds of the chosen start. setupDatePickers, both mode setters and fillEditForm
     * set it, the start time picker updates it, and buildCouponModel writes it into the model as a
     * string.
     */
    var startTime: Long = 0
    /**
     * Epoch milliseconds of the chosen end. A value of 0 means the validity is unlimited or no end
     * has been picked yet, and buildCouponModel turns any value that is not above 0 into "-1".
     */
    var endTime: Long = 0

    /**
     * Calendar form of the start. The end date picker opens on its date, and the end time picker
     * suggests one minute after it.
     */
    private var startCalendar: Calendar = Calendar.getInstance()
    private val jsonHelper: Gson = Gson()
    /**
     * The date pickers write the picked dates, formatted with dateFormat, into this field and
     * startDateText.
     */
    private var endDateText: String? = null
    private var startDateText: String? = null
    /**
     * Copied into every built model. It is true for new coupons and replaced by the fetched
     * coupon's flag in edit mode.
     */
    private var active=true
    var editMode=false
    /**
     * Set only by fillEditForm. openCreateCoupon forwards it as JSON when in edit mode.
     */
    var couponListModel:CouponListModel?=null
    /**
     * Holds 0 until the first updateButtonState call, then 1 when a required field is missing or
     * zero and 2 when the form is ready. The click handler branches on this value.
     */
    var buttonState=0

    var dateFormat: SimpleDateFormat? = null
    private var couponTypeBottomSheet: BottomSheetDialog?=null

    /**
     * Replaced by every buildCouponModel call. Reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var createModel: CouponCreateModel
    /**
     * Kept in a field so that fillEditForm can detach it while it ticks the checkbox, then attach
     * it again.
     */
    private var unlimitedListener: CompoundButton.OnCheckedChangeListener? =null


    /**
     * The same watcher is attached to five fields. Only the discount, maximum-discount and
     * minimum-order fields change symbol or error visibility here. The two date fields reach
     * afterTextChanged only.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {



            // The watcher cannot tell which field fired, so it compares the changed text's hash
            // code with each field's current text to choose a branch.
            if (discountAmount.text.hashCode() == charSequence.hashCode()) {

                 // When there is text, the field shows the symbol that matches the selected type
                 // and clears the hint and the error.
                 if(charSequence.isNotBlank() && flatDiscount.isChecked){
                     discountAmount.hint = ""
                     discountAmountSymbol.visibility = View.VISIBLE
                     percentageiscountAmountSymbol.visibility=View.GONE
                     discountAmountError.visibility=View.GONE

                 }
                else if(charSequence.isNotBlank() && percentageDisc.isChecked){
                     discountAmount.hint = ""
                     percentageiscountAmountSymbol.visibility=View.VISIBLE
                     discountAmountSymbol.visibility = View.GONE
                     discountAmountError.visibility=View.GONE

                 }
                 else{
                     // An emptied field gets back the hint for its discount type and hides both
                     // symbols.
                     if(flatDiscount.isChecked){
                         discountAmount.hint = "Enter discount amount"
                     }
                     else{
                         discountAmount.hint = "Enter percentage discount amount"
                     }

                     percentageiscountAmountSymbol.visibility=View.GONE
                     discountAmountSymbol.visibility = View.GONE
                     discountAmountError.visibility=View.GONE

                 }


            }
           else if (maximumDiscountUpto.text.hashCode() == charSequence.hashCode() ) {
                // The maximum-discount symbol is shown only while the field holds text. Its error
                // is hidden either way.
                if(charSequence.isNotBlank()){
                    maximumDiscountUptoSymbol.visibility = View.VISIBLE
                    maximumDiscountUptoError.visibility=View.GONE

                }
                else {
                    maximumDiscountUptoSymbol.visibility = View.GONE
                    maximumDiscountUptoError.visibility = View.GONE
                }

            }
            else if (minOrderValue.text.hashCode() == charSequence.hashCode() ) {
                // Same rule for the minimum order value: the symbol shows while there is text, and
                // editing clears any error.
                if(charSequence.isNotBlank()){
                    minOrderValueSymbol.visibility = View.VISIBLE
                    minOrderValueError.visibility=View.GONE
                }
                else {
                    minOrderValueSymbol.visibility = View.GONE
                    minOrderValueError.visibility = View.GONE
                }
            }

        }

        // Every edit in any watched field re-evaluates buttonState, so the button reflects the
        // current input.
        override fun afterTextChanged(editable: Editable) {
            updateButtonState()
        }
    }






    /**
     * Replaces the whole filter array. Nine digits allow at most 999,999,999, which still fits in
     * an Int for the toInt checks. Two digits cap a percentage at 99.
     */
    fun setDiscountLengthFilter(flat:Boolean){
        if(flat){
            discountAmount.filters= arrayOf(InputFilter.LengthFilter(9))
        }
        else{
            discountAmount.filters= arrayOf(InputFilter.LengthFilter(2))
        }
    }



    /**
     * Setup order matters. Injection must come before any presenter call. The start text is
     * written in setupDatePickers before the watchers are attached, so updateButtonState is then
     * called explicitly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_create0step)

        injectPresenter()

        setupToolbar()

        // Edit mode is chosen by the caller through a boolean extra and defaults to create mode.
        editMode = intent.getBooleanExtra(PARAM_EDIT_COUPON, false)

        if (editMode) {
            supportActionBar?.setTitle("Edit Coupon Code")
            val couponCode=intent.getStringExtra(PARAM_COUPON_CODE)
            // The code extra must be present in edit mode, because the non-null assertion throws
            // otherwise. The fetched coupon comes back through onCouponDetailsFetched.
            presenter.fetchCouponDetails(couponCode!!)
        }


        setupBottomSheet();

        setupDateFormat()
        setupDatePickers()

        startDateTime.addTextChangedListener(textWatcher)
        endDateTime.addTextChangedListener(textWatcher)
        minOrderValue.addTextChangedListener(textWatcher)
        discountAmount.addTextChangedListener(textWatcher)
        maximumDiscountUpto.addTextChangedListener(textWatcher)

        updateButtonState();

        // The form starts in flat mode, with the percentage-only layout hidden and the nine-digit
        // filter applied.
        percent_layout.visibility=View.GONE
        setDiscountLengthFilter(true)

        flatDiscount.setOnClickListener{
            setFlatDiscountMode()
        }
        percentageDisc.setOnClickListener{
           setPercentageDiscountMode()
        }

        ivMinimumOrderInfo.setOnClickListener{
            couponTypeBottomSheet?.show()
        }

        // Tapping anywhere on the discount row focuses the amount field and asks for the soft
        // keyboard.
        discountLL.setOnClickListener{
            discountAmount.requestFocus()

            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(discountAmount, InputMethodManager.SHOW_IMPLICIT)
        }

       // Ticking the box disables the end picker and writes "Unlimited", so the end field is
       // non-blank for updateButtonState, and it sets endTime to 0. Unticking clears the end text,
       // so an end must be picked again.
       unlimitedListener= CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ivEndDateTimePicker.isEnabled=false
                endDateTime.setText("Unlimited")
               Toast.makeText(this,"Validity set to Lifetime!",Toast.LENGTH_SHORT).show()
               endTime=0
            } else {
                ivEndDateTimePicker.isEnabled=true
                endDateTime.setText("")
            }

            endDateTimeError.visibility=View.GONE
       }
        checkbox1.setOnCheckedChangeListener(unlimitedListener)

        // Tapping the label flips the checkbox, which fires unlimitedListener.
        tv_checkbox.setOnClickListener{
            checkbox1.isChecked=!checkbox1.isChecked
        }


        button.setOnClickListener{

            // State 1 means the input is incomplete. Each field gets its own error shown or
            // hidden, and the toast appears every time this branch runs.
            if(buttonState==1){

                val discountAmountStr=discountAmount.text.toString()

                if(discountAmountStr.isBlank()){
                    discountAmountError.visibility=View.VISIBLE
                    discountAmountError.text="*This field is required"

                }
                else{
                    // "0" and "00" both parse to 0 and get the greater-than-zero error.
                    if(discountAmount.text.toString().toInt()==0){
                        discountAmountError.visibility=View.VISIBLE
                        discountAmountError.text="*Discount amount should be greater than 0"
                    }
                    else{
                        discountAmountError.visibility=View.GONE
                    }
                }

                val maximumDiscountUptoStr=maximumDiscountUpto.text.toString()

                // The optional fields may be blank. Only an explicit zero is flagged.
                if(maximumDiscountUptoStr.isNotBlank()){
                    if(maximumDiscountUpto.text.toString().toInt()==0){
                        maximumDiscountUptoError.visibility=View.VISIBLE
                        maximumDiscountUptoError.text="*Maximum discount amount should be greater than 0"
                    }
                    else{
                        maximumDiscountUptoError.visibility=View.GONE
                    }
                }
                else{
                    maximumDiscountUptoError.visibility=View.GONE
                }

                val startDateTimeStr=startDateTime.text.toString()
                if(startDateTimeStr.isBlank()){
                    startDateTimeError.visibility=View.VISIBLE

                }
                else{
                    startDateTimeError.visibility=View.GONE
                }

                val endDateTimeStr=endDateTime.text.toString()

                if(endDateTimeStr.isBlank()){
                    endDateTimeError.visibility=View.VISIBLE
                }
                else{
                    endDateTimeError.visibility=View.GONE
                }

                var minimumOrderValueStr=minOrderValue.text.toString()

                if(minimumOrderValueStr.isNotBlank()){
                    if(minOrderValue.text.toString().toInt()==0){
                        minOrderValueError.visibility=View.VISIBLE
                        minOrderValueError.text="*Minimum order value should be greater than 0"

                    }
                    else{
                        minOrderValueError.visibility=View.GONE
                    }

                }
                else {

                    minOrderValueError.visibility = View.GONE
                }

                toast("Enter all compulsory fields")


            }
            else{
                // The form is complete. The end must be later than the start unless the end text
                // reads "Unlimited". For example, a start and an end both at 10:00 fail, because
                // endTime is not greater than startTime.
                var isValid=true

                if (!endDateTime.text.toString().equals("Unlimited",ignoreCase = true) && endTime<=startTime) {
                   showError("End time should be after start time")
                    isValid = false
                }

                if(isValid){
                    discountAmountError.visibility=View.GONE
                    maximumDiscountUptoError.visibility=View.GONE
                    startDateTimeError.visibility=View.GONE
                    endDateTimeError.visibility=View.GONE
                    minOrderValueError.visibility=View.GONE
                    // Flat coupons continue at once. Percentage coupons go to the presenter, whose
                    // answer arrives in onPercentageDiscountValidated.
                    if(flatDiscount.isChecked){
                        openCreateCoupon();
                    }
                    else{
                        presenter.validatePercentageDiscount(discountAmount.text.toString().toInt())
                    }
                }


            }


        }



    }




    /**
     * Resets every input to flat defaults: empty amount and cap, no end, untick unlimited, and a
     * minimum order of "1" with the cursor after its single character.
     */
    fun setFlatDiscountMode(){
        setDiscountLengthFilter(true)
        typeOfDiscount.text="FLAT DISCOUNT AMOUNT *"

        percent_layout.visibility=View.GONE
        discountAmount.text.clear()
        discountAmount.hint="Enter discount Amount"
        discountAmountError.visibility=View.GONE


        maximumDiscountUpto.text.clear()
        maximumDiscountUptoError.visibility=View.GONE


        endDateTime.text.clear()
        checkbox1.isChecked=false
        endDateTimeError.visibility=View.GONE

        minOrderValue.setText("1")
        minOrderValue.setSelection(1)
        minOrderValue.clearFocus()
        minOrderValueError.visibility=View.GONE


        // Switching mode also resets the start to now.
        startCalendar = Calendar.getInstance()
        startTime = startCalendar.timeInMillis
        startDateTime.setText(DateUtils.formatDate(Calendar.getInstance().time, resources.getString(R.string.date_format_date_month_year_time)))


    }

    /**
     * Applies the same reset as setFlatDiscountMode, but shows the percent layout and limits the
     * amount to two digits.
     */
    fun setPercentageDiscountMode(){
        setDiscountLengthFilter(false)
        percent_layout.visibility=View.VISIBLE
        typeOfDiscount.text="DISCOUNT % *"


        discountAmount.text.clear()
        discountAmount.hint="Enter discount %"
        discountAmountError.visibility=View.GONE


        maximumDiscountUpto.text.clear()
        maximumDiscountUptoError.visibility=View.GONE


        endDateTime.text.clear()
        checkbox1.isChecked=false
        endDateTimeError.visibility=View.GONE

        minOrderValue.setText("1")
        minOrderValue.setSelection(1)
        minOrderValue.clearFocus()
        minOrderValueError.visibility=View.GONE

        startCalendar = Calendar.getInstance()
        startTime = startCalendar.timeInMillis
        startDateTime.setText(DateUtils.formatDate(Calendar.getInstance().time, resources.getString(R.string.date_format_date_month_year_time)))

    }


    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }


    /**
     * Builds a fresh model from the form. A block is filled only when its radio is checked and the
     * amount, start and end texts are non-blank; otherwise the model carries only active. For
     * example, an unlimited end (endTime 0) becomes "-1", and a blank minimum order becomes 1.
     */
    fun buildCouponModel(): CouponCreateModel {

        createModel = CouponCreateModel()
        if (flatDiscount.isChecked && discountAmount.text.toString().isNotBlank() &&
            startDateTime.text.toString().isNotBlank() && endDateTime.text.toString().isNotBlank()) {
            createModel.discountType = "FLAT"
            createModel.creditMode="DISCOUNT"
            createModel.amount = discountAmount.text.toString().toFloat()
            createModel.startDateTime= startTime.toString()

            if (endTime>0) {
                createModel.endDateTime=endTime.toString()
            }
            else{
                createModel.endDateTime=(-1).toString()
            }

            if(minOrderValue.text.toString().isNotBlank()){
                createModel.minimumCartValueAllowed = minOrderValue.text.toString().toFloat()
            }
            else{
                createModel.minimumCartValueAllowed =1F
            }


        }
        if (percentageDisc.isChecked && discountAmount.text.toString().isNotBlank() &&
            startDateTime.text.toString().isNotBlank() && endDateTime.text.toString().isNotBlank()) {
            createModel.discountType = "PERCENTAGE"
            createModel.amount = discountAmount.text.toString().toFloat()
            createModel.creditMode="DISCOUNT"
            if(maximumDiscountUpto.text.toString().isNotBlank()){
                createModel.maxAmount = maximumDiscountUpto.text.toString().toFloat()
            }
            else{
                // A blank cap is stored as -1. fillEditForm maps -1 back to an empty field.
                createModel.maxAmount =(-1).toFloat()
            }
            createModel.startDateTime= startTime.toString()

            if (endTime>0) {
                createModel.endDateTime=endTime.toString()
            }
            else{
                createModel.endDateTime=(-1).toString()
            }

            if(minOrderValue.text.toString().isNotBlank()){
                createModel.minimumCartValueAllowed = minOrderValue.text.toString().toFloat()
            }
            else{
                createModel.minimumCartValueAllowed =1F
            }

        }

        createModel.active=active

        return createModel
    }


    /**
     * dateFormat uses a pattern from resources with the English locale. It formats only the
     * picked-date texts, not the visible fields.
     */
    private fun setupDateFormat() {
        dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)
    }


    /**
     * Defaults the start to now. The end field and icon open the end date picker only while
     * unlimited is unticked.
     */
    private fun setupDatePickers() {


        startDateTime.setText(DateUtils.formatDate(Calendar.getInstance().time, resources.getString(R.string.date_format_date_month_year_time)))
        startTime=System.currentTimeMillis()
        endDateTime.setOnClickListener{
            if(!checkbox1.isChecked){
                showEndDatePicker()
            }

        }

        ivEndDateTimePicker.setOnClickListener {
            if(!checkbox1.isChecked){
                showEndDatePicker()
            }

        }
        // Both the start field and its icon open the start date picker.
        startDateTime.setOnClickListener {
            onStartDateClick(true)
            showStartDatePicker()

        }

        ivStartDateTimePicker.setOnClickListener {
            onStartDateClick(true)
            showStartDatePicker()
        }
    }

    /**
     * Builds the info sheet once. ivMinimumOrderInfo shows it, and its Apply button only dismisses
     * it.
     */
    private fun setupBottomSheet() {
        couponTypeBottomSheet = BottomSheetDialog(this)
        val bottomSheetViewNew =
            layoutInflater.inflate(
                R.layout.coupon_bottom_create0,
                null
            )

        val applyButton: Button = bottomSheetViewNew.findViewById(R.id.tv_apply)
        applyButton.setOnClickListener {
            couponTypeBottomSheet?.dismiss()
        }
        couponTypeBottomSheet?.setContentView(bottomSheetViewNew)
    }

    /**
     * Reuses the injected fragment. In edit mode the start calendar is both the default and the
     * minimum date, so an edited start cannot move to an earlier day. Otherwise today is used.
     * localCalendar starts at the current moment, so its seconds and milliseconds remain after the
     * date and time are applied.
     */
    private fun showStartDatePicker() {
        datePickerDialogFragment.setTitle("Start Date")
        val calendar =
            if (editMode) startCalendar else Calendar.getInstance()

        val localCalendar = Calendar.getInstance()
        datePickerDialogFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
        datePickerDialogFragment.setMinDate(calendar.timeInMillis)
        datePickerDialogFragment.setDateSetListener(object : DateSetListener {
            override fun onDateSet(y: Int, m: Int, d: Int) {
                localCalendar[Calendar.YEAR] = y
                localCalendar[Calendar.MONTH] = m
                localCalendar[Calendar.DAY_OF_MONTH] = d
                startDateText = dateFormat?.format(localCalendar.time)
                showTimePicker(true, localCalendar)
            }
        })

        datePickerDialogFragment.show(supportFragmentManager, DatePickerDialogFragment.TAG)
    }

    /**
     * Creates a new fragment each time. It opens on the start's date and does not allow dates
     * before startTime.
     */
    private fun showEndDatePicker() {
        val localCalendar = Calendar.getInstance()

        val endDatePicker = DatePickerDialogFragment()
        endDatePicker.setTitle("End Date")
        endDatePicker.setDate(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE))
        endDatePicker.setMinDate(startTime)
        endDatePicker.setDateSetListener(object : DateSetListener {
            override fun onDateSet(y: Int, m: Int, d: Int) {
                localCalendar[Calendar.YEAR] = y
                localCalendar[Calendar.MONTH] = m
                localCalendar[Calendar.DAY_OF_MONTH] = d
                endDateText = dateFormat?.format(localCalendar.time)
                showTimePicker(false, localCalendar)
            }
        })
        endDatePicker.show(supportFragmentManager, DatePickerDialogFragment.TAG)
    }

    fun onStartDateClick(start: Boolean) {

    }

    override fun provideComponent(): ActivityComponent? = null

    /**
     * Must run before the presenter is used. It attaches this activity as the view that receives
     * the presenter's callbacks.
     */
    fun injectPresenter() {
        getInjector().inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Create Coupon Code")
    }

    /**
     * The button is ready when the type's required texts are non-blank and the amount is not zero.
     * A blank optional field passes, but a zero does not. For example, an amount of "5" with a
     * minimum order of "0" gives state 1.
     */
    fun updateButtonState(){

        var isEnable=true
        if(this.flatDiscount.isChecked){
            isEnable=discountAmount.text.toString().isNotBlank() && startDateTime.text.toString().isNotBlank() &&
                    endDateTime.text.toString().isNotBlank() &&
                    (discountAmount.text.toString().isNotBlank() && discountAmount.text.toString().trim()
                        .toInt() !=0) &&
                    (!minOrderValue.text.toString().isNotBlank() || minOrderValue.text.toString().trim()
                        .toInt() !=0)
        }
        if(isEnable && this.percentageDisc.isChecked){
            isEnable=discountAmount.text.toString().isNotBlank() && startDateTime.text.toString().isNotBlank() &&
                    endDateTime.text.toString().isNotBlank() && (discountAmount.text.toString().isNotBlank() && discountAmount.text.toString().trim()
                .toInt() !=0) && (!maximumDiscountUpto.text.toString().isNotBlank() || maximumDiscountUpto.text.toString().trim()
                .toInt() !=0) && (!minOrderValue.text.toString().isNotBlank() || minOrderValue.text.toString().trim()
                .toInt() !=0)
        }
        // The minimum order value is checked even when no discount type is selected
        if(isEnable){
            isEnable=!minOrderValue.text.toString().isNotBlank() || minOrderValue.text.toString().trim()
                .toInt() !=0
        }

        // State 2 enables the button with the primary background. State 1 only swaps in the grey
        // background.
        if(isEnable){
            buttonState=2
            button.isEnabled=true
            button.background= ContextCompat.getDrawable(this,R.drawable.bg_button_click_color_primary)
        }
        else{
            buttonState=1
            button.background= ContextCompat.getDrawable(this,R.drawable.bg_rounded_grey)
        }



    }

    /**
     * Second step after a date pick. The calendar carrying that date is reused until a time is
     * accepted, and a rejected time reopens this picker with the same calendar.
     */
    private fun showTimePicker(start: Boolean, time: Calendar) {
        val timePicker = TimePickerDialogFragment()
        if (start) {
            timePicker.setTime(time.get(Calendar.HOUR_OF_DAY), time[Calendar.MINUTE], false)

            timePicker.setTimeSetListener(object : TimeSetListener {
                override fun onTimeSet(hr: Int, min: Int) {
                    // The check applies to new coupons only, so an edited coupon may keep a start
                    // that is already in the past.
                    if(!editMode && presenter.isBeforeCurrentTime(time,hr,min)){
                        toast("Start time should be after current time !!")
                        showTimePicker(start, time)
                        return
                    }

                    time[Calendar.HOUR_OF_DAY] = hr
                    time[Calendar.MINUTE] = min
                    startDateTime.setText(
                        DateUtils.formatDate(
                            time.time,
                            resources.getString(R.string.date_format_date_month_year_time)
                        )
                    )
                    // startCalendar now refers to the picked calendar, so later end picks use this
                    // start.
                    startCalendar = time
                    startDateTimeError.visibility=View.GONE
                    startTime=time.timeInMillis

                }
            })
        } else {
            // Suggests an end one minute after the start. For example, a start of 09:59 gives
            // 10:00.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = startCalendar.timeInMillis + 60 * 1000
            timePicker.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar[Calendar.MINUTE], false)

            timePicker.setTimeSetListener(object : TimeSetListener {
                override fun onTimeSet(hr: Int, min: Int) {
                    // The presenter compares the picked end time with startCalendar and rejects an
                    // end that falls before it.
                    if(presenter.isBeforeStartTime(time, startCalendar,hr,min)){
                        toast("End time should be after Start time !!")
                        showTimePicker(start, time)
                        return
                    }
                    time[Calendar.HOUR_OF_DAY] = hr
                    time[Calendar.MINUTE] = min

                    endDateTime.setText(
                        DateUtils.formatDate(
                            time.time,
                            resources.getString(R.string.date_format_date_month_year_time)
                        )
                    )
                    endTime=time.timeInMillis
                    endDateTimeError.visibility=View.GONE
                }
            })
        }
        timePicker.show(supportFragmentManager, TimePickerDialogFragment.TAG)
    }



    /**
     * A null result shows a generic error. False shows the invalid-percentage error, and true
     * continues to CreateCoupon.
     */
    override fun onPercentageDiscountValidated(isValid: Boolean?) {
        if(isValid!=null){
            if (isValid) {
                openCreateCoupon()
            } else {
                showError("Invalid percentage discount amount!")
            }
        }
        else{
            toast("Something went wrong!")
        }
    }


    /**
     * The model is built at call time and sent as Gson JSON. In edit mode the fetched coupon is
     * also sent as JSON, under the same key that carried a plain code into this screen.
     */
    private fun openCreateCoupon(){
        val intent=Intent(this,CreateCoupon::class.java);
        var createCouponModelJson=jsonHelper.toJson(buildCouponModel());
        intent.putExtra(PARAM_COUPON_BUNDLE,createCouponModelJson)
        intent.putExtra(PARAM_EDIT_COUPON, editMode)
        if(editMode){
            intent.putExtra(PARAM_COUPON_CODE, jsonHelper.toJson(couponListModel))
        }
        startActivity(intent)
    }

    /**
     * The form is filled only when the response, its data and its coupon are all non-null.
     */
    override fun onCouponDetailsFetched(couponBaseModel: CouponBaseModel?) {
        if (couponBaseModel != null && couponBaseModel.getData() != null && couponBaseModel.getData()!!.coupon != null)
            fillEditForm(couponBaseModel.getData()!!.coupon!!)
        else
            toast("Something went wrong!!")
    }

    /**
     * Clears all four flags so that the view cannot be edited, focused or clicked.
     */
    private fun disableView(view: View) {
        view.isEnabled = false
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.isClickable = false
    }

    /**
     * The mode setter clears the fields and resets the start to now, so it must run before the
     * fetched values are written. A discount type other than these two leaves the radios
     * unchanged.
     */
    private fun fillEditForm(item: CouponListModel) {
        couponListModel=item

        when(couponListModel!!.discountType){


            "FLAT"->{
                flatDiscount.isChecked=true
                setFlatDiscountMode()
            }
            "PERCENTAGE"->{
                percentageDisc.isChecked=true
                setPercentageDiscountMode()
            }
        }



        // The discount type and the amount cannot be changed in edit mode, and the amount's symbol
        // is greyed to match.
        disableView(percentageDisc)
        disableView(flatDiscount)

        active = item.active ?: true


        if(item.amount!=null){
            // The amount is rounded for display, so 12.6 appears as "13".
            discountAmount.setText(item.amount!!.toFloat().roundToInt().toString())
            disableView(discountAmount)
            if(flatDiscount.isChecked){
                ViewUtils.setTextColor(discountAmountSymbol, "#9e9e9e", "#9e9e9e")
            }
            else{
                ViewUtils.setTextColor(percentageiscountAmountSymbol, "#9e9e9e", "#9e9e9e")
            }
        }

        val couponStart = Calendar.getInstance()
        // A missing start falls back to epoch 0, and a missing end to 0, which takes the dated
        // branch below.
        val startTimeLong: Long = item.startDateTime?.toLong() ?: 0L
        couponStart.timeInMillis = startTimeLong
        startDateTime.setText(DateUtils.formatDate(couponStart.time, resources.getString(R.string.date_format_date_month_year_time)))


        val endTimeLong: Long = item.endDateTime?.toLong() ?: 0L

        Log.d("endTime","check : $endTimeLong")

        // A value of -1 marks an unlimited coupon. The listener is detached while ticking, so its
        // toast does not fire, and is then reattached for later user taps.
        if(endTimeLong==-1.toLong()){
            checkbox1.setOnCheckedChangeListener(null)
            checkbox1.isChecked=true
            endDateTime.setText("Unlimited")
            checkbox1.setOnCheckedChangeListener(unlimitedListener)
            endTime=0

        }
        else{
            val couponEnd=Calendar.getInstance()
            couponEnd.timeInMillis=endTimeLong
            endDateTime.setText(DateUtils.formatDate(couponEnd.time, resources.getString(R.string.date_format_date_month_year_time)))
            endTime=couponEnd.timeInMillis
        }

        if(item.minimumCartValueAllowed!=null){
            minOrderValue.setText(item.minimumCartValueAllowed!!.toFloat().roundToInt().toString())
            minOrderValue.setSelection(minOrderValue.text.toString().length)
        }
        if(item.maxAmount!=null) {
            // A stored cap of -1 means no cap and leaves the field empty.
            if (item.maxAmount!!.toFloat().roundToInt() == -1) {
                maximumDiscountUpto.setText("")
            } else {
                maximumDiscountUpto.setText(item.maxAmount!!.toFloat().roundToInt().toString())
                maximumDiscountUpto.setSelection(maximumDiscountUpto.text.toString().length)
            }
        }

        // These are assigned last because the mode setter called above had reset the start to now.
        startTime= couponStart.timeInMillis
        startCalendar=couponStart


    }


    /**
     * Intent extra keys. PARAM_COUPON_CODE carries a code string into this screen and coupon JSON
     * out of it.
     */
    companion object {
        const val PARAM_COUPON_BUNDLE = "PARAM_COUPON_BUNDLE"
        const val PARAM_EDIT_COUPON = "PARAM_EDIT_COUPON"
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }


}

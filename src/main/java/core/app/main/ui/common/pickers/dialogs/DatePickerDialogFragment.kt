/*
 * Shows a DatePickerDialog opened on the day given to setDate, with days before setMinDate's time
 * blocked. It forwards the picked year, month and day to the DateSetListener. The setters only
 * store fields, so they must be called before the dialog is created.
 */
package core.app.main.ui.common.pickers.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import core.app.main.ui.common.pickers.listeners.DateSetListener
import javax.inject.Inject

/**
 * Picks a day no earlier than the minimum date and tells the DateSetListener.
 */
class DatePickerDialogFragment @Inject constructor() : DialogFragment() {

    private var title: String? = null
    private var year = 0
    /**
     * The month counts from 0 for January, as DatePickerDialog expects. All three values stay 0
     * until setDate is called.
     */
    private var month = 0
    private var day = 0
    /**
     * At 0 the minimum is the epoch, so no recent day is blocked.
     */
    private var minDate = 0L
    private var dateSetListener: DateSetListener? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }

    fun setMinDate(millis: Long) {
        minDate = millis
    }

    fun setDateSetListener(listener: DateSetListener) {
        dateSetListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The listener is read when a day is picked, so one set after creation still hears it.
        // With none set, the pick is dropped.
        val dialog = DatePickerDialog(requireContext(), { _, y, m, d -> dateSetListener?.onDateSet(y, m, d) }, year, month, day)
        dialog.datePicker.minDate = minDate
        dialog.setTitle(title)
        return dialog
    }

    companion object {
        const val TAG = "DatePickerDialogFragment"
    }
}

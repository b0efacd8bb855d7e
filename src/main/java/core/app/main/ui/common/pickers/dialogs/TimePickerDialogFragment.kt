/*
 * Shows a TimePickerDialog opened on the hour and minute given to setTime, in 24-hour or 12-hour
 * form, and forwards the pick to the TimeSetListener.
 */
package core.app.main.ui.common.pickers.dialogs

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import core.app.main.ui.common.pickers.listeners.TimeSetListener

/**
 * Picks an hour and minute and tells the TimeSetListener.
 */
class TimePickerDialogFragment : DialogFragment() {

    /**
     * The hour runs from 0 to 23 whatever is24Hour says, because is24Hour only changes how the
     * dialog shows it.
     */
    private var hour = 0
    private var minute = 0
    private var is24Hour = false
    private var timeSetListener: TimeSetListener? = null

    fun setTime(hour: Int, minute: Int, is24Hour: Boolean) {
        this.hour = hour
        this.minute = minute
        this.is24Hour = is24Hour
    }

    fun setTimeSetListener(listener: TimeSetListener) {
        timeSetListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no listener set, the picked time goes nowhere.
        return TimePickerDialog(requireContext(), { _, hr, min -> timeSetListener?.onTimeSet(hr, min) }, hour, minute, is24Hour)
    }

    companion object {
        const val TAG = "TimePickerDialogFragment"
    }
}

package co.valmera.app.ui.common.dialogs.confirmation

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to confirm: icon, title, message and a positive button, with a negative one when
 * showNegative; the listener is told which button was pressed and the dialog's id.
 */
class ConfirmDialog(
        context: Context,
        dialogId: Int,
        @DrawableRes icon: Int,
        title: String,
        message: String,
        positiveText: String,
        listener: DialogClickListener,
        showNegative: Boolean = true,
        negativeText: String = "CANCEL",
        cancelable: Boolean = true
) : AlertDialog(context) {

    interface DialogClickListener {
        fun onPositiveClick(dialogId: Int)

        fun onNegativeClick(dialogId: Int)
    }

    init {
        setIcon(icon)
        setTitle(title)
        setMessage(message)
        setButton(BUTTON_POSITIVE, positiveText) { _, _ -> listener.onPositiveClick(dialogId) }
        if (showNegative) setButton(BUTTON_NEGATIVE, negativeText) { _, _ -> listener.onNegativeClick(dialogId) }
        setCancelable(cancelable)
    }
}

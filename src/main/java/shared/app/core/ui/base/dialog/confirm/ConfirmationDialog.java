/*
 * Shows an alert whose title, message and button texts are kept in the fragment's arguments by
 * create. Pressing confirm calls the ConfirmationListener's onConfirm, and pressing cancel calls
 * onCancel. The listener is set separately through setListener.
 */
package shared.app.core.ui.base.dialog.confirm;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import shared.app.core.ui.base.dialog.listener.ConfirmationListener;

/**
 * Asks the user to confirm an action and tells the ConfirmationListener the answer.
 */
public class ConfirmationDialog extends DialogFragment {

    public static final String TAG = "ConfirmationDialog";

    /**
     * This must be set before a button is pressed, because both buttons call it without a null
     * check.
     */
    private ConfirmationListener listener;

    /**
     * confirmText labels the confirming button; null gives "Confirm".
     */
    public static ConfirmationDialog create(String cancelText, String title, String message, String confirmText) {
        // The texts go in the arguments Bundle rather than in fields, so onCreateDialog can read
        // them back whenever the dialog is built.
        Bundle args = new Bundle();
        args.putString("cancel", cancelText);
        args.putString("title", title);
        args.putString("message", message);
        // For example, create("No", "Delete?", "Sure?", null) gives the buttons "Confirm" and
        // "No".
        args.putString("confirm", confirmText == null ? "Confirm" : confirmText);
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Closing the dialog without pressing a button, such as with back or a tap outside it,
        // calls neither onConfirm nor onCancel.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("confirm"), (dialog, which) -> listener.onConfirm())
                .setNegativeButton(args.getString("cancel"), (dialog, which) -> listener.onCancel())
                .create();
    }
}

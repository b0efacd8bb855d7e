/*
 * Told which button of a ConfirmationDialog the user pressed.
 */
package shared.app.core.ui.base.dialog.listener;

public interface ConfirmationListener {

    void onConfirm();

    void onCancel();
}

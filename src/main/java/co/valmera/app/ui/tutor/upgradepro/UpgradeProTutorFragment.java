package co.valmera.app.ui.tutor.upgradepro;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.valmera.cef.R;

/**
 * Tells a batch owner without an active premium plan that the action needs one. It sells nothing.
 */
public class UpgradeProTutorFragment extends DialogFragment {

    public static final String TAG = "UpgradeProTutorFragment";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.upgrade_pro_title)
                .setMessage(R.string.upgrade_pro_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

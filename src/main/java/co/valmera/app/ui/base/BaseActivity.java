package co.valmera.app.ui.base;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import butterknife.Unbinder;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.di.ActivityComponent;

/**
 * The screens' base: keeps the injector and shows messages.
 */
public class BaseActivity extends AppCompatActivity {

    private ActivityComponent activityComponent;
    private Unbinder unbinder;
    private Dialog loading;
    /** The dialog a screen keeps to show again, such as its developer-options warning. */
    protected Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent = ((ValmeraApplication) getApplication()).getComponent();
    }

    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    /**
     * The injector, also for screens that override getActivityComponent.
     */
    public ActivityComponent getInjector() {
        return activityComponent;
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        toast(message);
    }

    public void showMessage(@StringRes int message) {
        showMessage(getString(message));
    }

    /** A message at the bottom of the screen, shown longer when showLong is set. */
    public void showSnackbar(String message, boolean showLong) {
        Snackbar.make(findViewById(android.R.id.content), message, showLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public void showLoading() {
        if (loading == null) {
            loading = new Dialog(this);
            loading.setContentView(new ProgressBar(this));
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) loading.dismiss();
    }

    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permissions; onPermissionResult tells whether all were granted. */
    public void requestPermissionWithCode(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    public void onPermissionResult(int requestCode, boolean granted) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        onPermissionResult(requestCode, granted);
    }

    /** Whether the device's developer options are on. */
    public boolean isDeveloperModeEnabled() {
        return Settings.Global.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /** A screen that cannot run with developer options on warns about them here. */
    public void showDeveloperSettingsDialog() {
    }

    public void dismissDeveloperSettingsDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** The apps a screen that guards its content must not run beside; such a screen checks them. */
    public void onBlockedPackagesFetched(ArrayList<String> blockedPackages) {
    }

    public void hideKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public void showError(String message) {
        toast(message);
    }

    public void showError(@StringRes int message) {
        showError(getString(message));
    }

    /** An error the user closes with OK; cancelable lets back or a tap outside close it too. */
    public void showError(@StringRes int message, boolean cancelable) {
        showMessageDialog(message, cancelable);
    }

    /**
     * A message closed with OK; cancelable lets back or a tap outside close it too.
     */
    public void showMessageDialog(@StringRes int message, boolean cancelable) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}

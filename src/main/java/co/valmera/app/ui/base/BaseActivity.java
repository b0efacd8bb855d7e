package co.valmera.app.ui.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.Unbinder;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.di.ActivityComponent;

/**
 * The screens' base: keeps the injector and shows messages.
 */
public class BaseActivity extends AppCompatActivity {

    private ActivityComponent activityComponent;
    private Unbinder unbinder;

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

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showError(@StringRes int message) {
        showError(getString(message));
    }

    /**
     * A message closed with OK; cancelable lets back or a tap outside close it too.
     */
    public void showMessageDialog(@StringRes int message, boolean cancelable) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}

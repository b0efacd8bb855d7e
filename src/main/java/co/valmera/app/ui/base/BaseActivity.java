package co.valmera.app.ui.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.di.ActivityComponent;

/**
 * The screens' base: keeps the injector and shows messages.
 */
public class BaseActivity extends AppCompatActivity {

    private ActivityComponent activityComponent;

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

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showError(String message) {
        showToast(message);
    }
}

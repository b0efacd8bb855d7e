package co.valmera.app.ui.common.surveymonkey;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.ui.base.BaseActivity;

/**
 * Shows the survey its opener fetched (ValmeraApplication.surveyFragment), for the survey of
 * PARAM_SURVEY_MONKEY_HASH asked on the screen PARAM_SURVEY_MONKEY_SCREEN.
 */
public class SMSurveyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null && ValmeraApplication.surveyFragment != null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), ValmeraApplication.surveyFragment).commit();
        }
    }
}

package co.valmera.app;

import android.app.Application;

import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import co.valmera.app.di.ActivityComponent;
import co.valmera.app.di.DaggerActivityComponent;
import co.valmera.app.utils.rx.RxBus;

public class ValmeraApplication extends Application {

    /** The survey that SMSurveyActivity shows, fetched by the screen that opens it. */
    public static SMFeedbackFragment surveyFragment;
    private static ValmeraApplication instance;
    private ActivityComponent component;
    private final RxBus eventBus = new RxBus();

    /** The running application, for parts that are handed no context. */
    public static ValmeraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        component = DaggerActivityComponent.factory().create(this);
    }

    public ActivityComponent getComponent() {
        return component;
    }

    public RxBus getEventBus() {
        return eventBus;
    }
}

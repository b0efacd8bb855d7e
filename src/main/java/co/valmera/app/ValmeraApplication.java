package co.valmera.app;

import android.app.Application;

import co.valmera.app.di.ActivityComponent;
import co.valmera.app.di.DaggerActivityComponent;

public class ValmeraApplication extends Application {

    private static ValmeraApplication instance;
    private ActivityComponent component;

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
}

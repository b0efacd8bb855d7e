package co.valmera.app;

import android.app.Application;

import co.valmera.app.di.ActivityComponent;
import co.valmera.app.di.DaggerActivityComponent;

public class ValmeraApplication extends Application {

    private ActivityComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        component = DaggerActivityComponent.factory().create(this);
    }

    public ActivityComponent getComponent() {
        return component;
    }
}

package co.valmera.app.ui.common.splash;

import co.valmera.app.ui.base.BaseActivity;

/**
 * The app's first screen.
 */
public class KSplashActivity extends BaseActivity {
}

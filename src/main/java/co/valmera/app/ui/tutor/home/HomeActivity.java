package co.valmera.app.ui.tutor.home;

import co.valmera.app.ui.base.BaseActivity;

/**
 * A tutor's home.
 */
public class HomeActivity extends BaseActivity {
}

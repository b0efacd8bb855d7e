package co.valmera.app.ui.common.checkUser;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Checks who is signed in and where they go next.
 */
public class CheckUserActivity extends BaseActivity {
}

package co.valmera.app.ui.common.checkUser;

import android.content.Context;
import android.content.Intent;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Checks who is signed in and where they go next.
 */
public class CheckUserActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, CheckUserActivity.class);
    }
}

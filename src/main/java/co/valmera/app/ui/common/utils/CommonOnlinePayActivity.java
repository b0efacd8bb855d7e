package co.valmera.app.ui.common.utils;

import android.app.Activity;
import android.os.Bundle;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Stand-in for the payment screen, a billing service that cannot be had here: it takes no payment
 * and answers unpaid (RESULT_CANCELED). A paid answer carries PARAM_ID, PARAM_RAZORPAY_ID and
 * PARAM_AMOUNT.
 */
public class CommonOnlinePayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}

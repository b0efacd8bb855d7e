package co.valmera.app.ui.common.otp;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Stand-in for the OTP check, an outside service that cannot be had: it sends no code. Started with
 * param_mobile_number_or_email (and optionally PARAM_LOGIN_TYPE, param_is_retry_via_call_enabled);
 * a verified number would answer RESULT_OK with param_otp_token and param_session_id.
 */
public class OtpActivity extends BaseActivity {
}

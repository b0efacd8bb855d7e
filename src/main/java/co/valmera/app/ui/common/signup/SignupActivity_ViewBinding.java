/*
 * Connects a SignupActivity to its inflated layout. The constructor looks up each required view by
 * id, stores it in the activity's public fields, and attaches debouncing click listeners that
 * forward to onChangeImageClicked, onDoneClicked, onBackClick and onCountryClick. The four clicked
 * views are also kept here so unbind can remove their listeners and then clear both those
 * references and the activity's view fields.
 */
package co.valmera.app.ui.common.signup;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.cef.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignupActivity_ViewBinding implements Unbinder {
    public SignupActivity target;

    public View viewUserImage;

    public View viewDone;

    public View viewBack;

    public View viewCountry;

    /**
     * Every lookup is required, so the layout must contain each id with a matching view type or
     * construction fails.
     */
    public SignupActivity_ViewBinding(final SignupActivity target, View source) {
        this.target = target;

        View view;
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
        target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'et_mobile'", EditText.class);
        // The user image is both a field and a click target, so it is fetched as a plain View,
        // kept for unbind, and cast for the field.
        view = Utils.findRequiredView(source, R.id.iv_user_image, "field 'imageViewUser' and method 'onChangeImageClicked'");
        target.imageViewUser = Utils.castView(view, R.id.iv_user_image, "field 'imageViewUser'", CircularImageView.class);
        viewUserImage = view;
        // DebouncingOnClickListener ignores further clicks that arrive in quick succession after
        // the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChangeImageClicked();
            }
        });
        target.fbLogin = Utils.findRequiredViewAsType(source, R.id.b_fb_login, "field 'fbLogin'", RelativeLayout.class);
        target.rl_seperator = Utils.findRequiredViewAsType(source, R.id.rl_seperator, "field 'rl_seperator'", RelativeLayout.class);
        target.tv_fb_connect = Utils.findRequiredViewAsType(source, R.id.tv_fb_connect, "field 'tv_fb_connect'", TextView.class);
        target.tv_terms_conditions = Utils.findRequiredViewAsType(source, R.id.tv_terms_conditions, "field 'tv_terms_conditions'", TextView.class);
        target.tv_cc_initial = Utils.findRequiredViewAsType(source, R.id.tv_cc_initial, "field 'tv_cc_initial'", TextView.class);
        target.ivMobileVerified = Utils.findRequiredViewAsType(source, R.id.iv_mobile_verified, "field 'ivMobileVerified'", ImageView.class);
        target.ivEmailVerified = Utils.findRequiredViewAsType(source, R.id.iv_email_verified, "field 'ivEmailVerified'", ImageView.class);
        // Done, back and country views have no field on the activity; this binding holds the only
        // references to them.
        view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
        viewDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDoneClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_ccountry, "method 'onCountryClick'");
        viewCountry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCountryClick();
            }
        });
    }

    @Override
    public void unbind() {
        SignupActivity target = this.target;
        // unbind works once; the target is cleared before fields are nulled, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_name = null;
        target.et_email = null;
        target.et_mobile = null;
        target.imageViewUser = null;
        target.fbLogin = null;
        target.rl_seperator = null;
        target.tv_fb_connect = null;
        target.tv_terms_conditions = null;
        target.tv_cc_initial = null;
        target.ivMobileVerified = null;
        target.ivEmailVerified = null;

        // Removing the listeners ends the anonymous listeners' references to the activity.
        viewUserImage.setOnClickListener(null);
        viewUserImage = null;
        viewDone.setOnClickListener(null);
        viewDone = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCountry.setOnClickListener(null);
        viewCountry = null;
    }
}

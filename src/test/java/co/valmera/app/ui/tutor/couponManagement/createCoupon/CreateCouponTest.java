/*
 * Tests step two of coupon creation under Robolectric, where the tutor names the coupon, picks a
 * code, sets usage limits and chooses public or private and all or specific. Each test starts from
 * a fixed step-one model passed in `PARAM_COUPON_BUNDLE`. Typing a code triggers an availability
 * check against the test backend, which shows either an error or a green tick. The continue button
 * starts the course details step with a coupon type string and the merged model, which the tests
 * parse with Gson. Edit mode fills the form from a stored coupon passed as JSON and locks the type
 * and code.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ScreenTest;
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.valmera.cef.R;

@RunWith(RobolectricTestRunner.class)
public class CreateCouponTest extends ScreenTest {

    /** What coupon step 1 hands on for a flat coupon. */
    static final String STEP_ONE = "{\"discountType\":\"FLAT\",\"creditMode\":\"DISCOUNT\",\"amount\":150.0,"
            + "\"startDateTime\":\"1767225600000\",\"endDateTime\":\"-1\",\"minimumCartValueAllowed\":1.0,\"active\":true}";

    static CreateCoupon open(Intent intent) {
        return Robolectric.buildActivity(CreateCoupon.class, intent).setup().get();
    }

    static Intent createIntent() {
        // Every test starts from this step-one model; the screen merges it into the coupon it
        // hands to the next step.
        return new Intent(RuntimeEnvironment.getApplication(), CreateCoupon.class).putExtra("PARAM_COUPON_BUNDLE", STEP_ONE);
    }

    static void type(CreateCoupon activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(CreateCoupon activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(CreateCoupon activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void checksTheCodeWithTheBackendAndOpensCourseDetails() {
        CreateCoupon activity = open(createIntent());
        type(activity, R.id.couponName, "New year offer");

        type(activity, R.id.couponCode, "welcome10");
        // "welcome10" clashes with the stored WELCOME10 coupon once upper-cased, so the backend
        // check shows "Coupon Code not available" and the button stays disabled.
        waitUntil(() -> shown(activity, R.id.couponCodeError));
        assertEquals("Coupon Code not available", text(activity, R.id.couponCodeError));
        assertFalse(activity.findViewById(R.id.button).isEnabled());
        assertFalse(shown(activity, R.id.greenTick));
        // Typing the name again does not re-enable the button while the code is still taken.
        type(activity, R.id.couponName, "New year offer");
        assertFalse(activity.findViewById(R.id.button).isEnabled());

        type(activity, R.id.couponCode, "newyear26");
        // An available code shows the green tick and hides the error, which enables the button.
        waitUntil(() -> shown(activity, R.id.greenTick));
        assertFalse(shown(activity, R.id.couponCodeError));

        activity.findViewById(R.id.button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponCourseDetails.class.getName(), next.getComponent().getClassName());
        // Public with all courses and students, the defaults here, gives the type
        // "PUBLIC_STUDENT_ALL_COURSES".
        assertEquals("PUBLIC_STUDENT_ALL_COURSES", next.getStringExtra("PARAM_COUPON_TYPE"));
        assertFalse(next.getBooleanExtra("PARAM_EDIT_COUPON", true));
        JsonObject model = new Gson().fromJson(next.getStringExtra("PARAM_COUPON_BUNDLE"), JsonObject.class);
        assertEquals("NEWYEAR26", model.get("code").getAsString());
        assertEquals("New year offer", model.get("name").getAsString());
        assertEquals("PUBLIC", model.get("couponType").getAsString());
        assertTrue(model.get("applicableToAllStudents").getAsBoolean());
        assertTrue(model.get("applicableToAllCourses").getAsBoolean());
        // Untouched limit fields give a total limit of 1000 and a per-student limit of 1.
        assertEquals(1000, model.get("totalLimit").getAsInt());
        assertEquals(1, model.get("userLimit").getAsInt());
        assertEquals(150.0, model.get("amount").getAsDouble(), 0);
        assertEquals("FLAT", model.get("discountType").getAsString());
    }

    @Test
    public void shortNameAndCodeShowTheirErrorsAndStay() {
        CreateCoupon activity = open(createIntent());
        type(activity, R.id.couponName, "ab");
        type(activity, R.id.couponCode, "abc");

        activity.findViewById(R.id.button).performClick();

        // Names need at least 3 characters and codes at least 5, so "ab" and "abc" both fail and
        // no next screen starts.
        assertEquals("*Offer name should have atleast 3 characters", text(activity, R.id.couponNameError));
        assertEquals("*Coupon code should have atleast 5 characters", text(activity, R.id.couponCodeError));
        assertTrue(shown(activity, R.id.couponNameError) && shown(activity, R.id.couponCodeError));
        assertEquals("Enter all compulsory fields", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void totalBelowPerStudentLimitIsRefused() {
        CreateCoupon activity = open(createIntent());
        type(activity, R.id.couponName, "Small batch");
        type(activity, R.id.couponCode, "SMALL5");
        // A total of 5 uses is below the per-student limit of 10, which is refused with a toast.
        type(activity, R.id.editCodeMaximum, "5");
        type(activity, R.id.editStudentMaximum, "10");

        activity.findViewById(R.id.button).performClick();

        assertEquals("Number of times code be used must be greater than Usage for student", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unlimitedTogglesSendMinusOneAndUncheckingRestoresDefaults() {
        CreateCoupon activity = open(createIntent());
        type(activity, R.id.couponName, "Open offer");
        type(activity, R.id.couponCode, "OPEN50");
        // The per-student unlimited checkbox is hidden until the total is made unlimited.
        assertFalse(shown(activity, R.id.rl_usage_per_student_checkbox));

        activity.findViewById(R.id.tv_chk_coupon_unlimited).performClick();
        assertEquals("Unlimited", text(activity, R.id.editCodeMaximum));
        assertTrue(shown(activity, R.id.rl_usage_per_student_checkbox));
        activity.findViewById(R.id.tv_chk_per_student).performClick();
        assertEquals("Unlimited", text(activity, R.id.editStudentMaximum));

        ((Button) activity.findViewById(R.id.privateCoupon)).performClick();
        ((Button) activity.findViewById(R.id.assignSpecific)).performClick();
        activity.findViewById(R.id.button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Private plus assign-specific gives "PRIVATE_STUDENT_SPECIFIC_COURSES", with both limits
        // sent as -1 for unlimited.
        assertEquals("PRIVATE_STUDENT_SPECIFIC_COURSES", next.getStringExtra("PARAM_COUPON_TYPE"));
        JsonObject model = new Gson().fromJson(next.getStringExtra("PARAM_COUPON_BUNDLE"), JsonObject.class);
        assertEquals(-1, model.get("totalLimit").getAsInt());
        assertEquals(-1, model.get("userLimit").getAsInt());
        assertFalse(model.get("applicableToAllStudents").getAsBoolean());

        ((CheckBox) activity.findViewById(R.id.chk_coupon_unlimited)).setChecked(false);
        assertEquals("1000", text(activity, R.id.editCodeMaximum));
        assertEquals("1", text(activity, R.id.editStudentMaximum));
        assertFalse(shown(activity, R.id.rl_usage_per_student_checkbox));
    }

    @Test
    public void editModeFillsTheStoredCouponAndLocksTypeAndCode() {
        String stored = backend.data.getAsJsonArray("coupons").get(0).toString();
        // In this screen the whole stored coupon JSON is passed as `PARAM_COUPON_CODE`, not just
        // its code.
        CreateCoupon activity = open(createIntent().putExtra("PARAM_EDIT_COUPON", true).putExtra("PARAM_COUPON_CODE", stored));

        assertEquals("Edit Coupon Code", activity.getSupportActionBar().getTitle());
        assertEquals("Welcome offer", text(activity, R.id.couponName));
        assertEquals("WELCOME10", text(activity, R.id.couponCode));
        assertTrue(((CompoundButton) activity.findViewById(R.id.publicCoupon)).isChecked());
        assertFalse(activity.findViewById(R.id.publicCoupon).isEnabled());
        assertFalse(activity.findViewById(R.id.privateCoupon).isEnabled());
        assertFalse(activity.findViewById(R.id.couponCode).isEnabled());
        // A stored total limit shows as "Unlimited" and the per-student limit as "2"; the code
        // counts as already checked, so the tick shows and the button state is 2.
        assertEquals("Unlimited", text(activity, R.id.editCodeMaximum));
        assertEquals("2", text(activity, R.id.editStudentMaximum));
        assertTrue(shown(activity, R.id.greenTick));
        assertEquals(2, activity.getButtonState());

        activity.findViewById(R.id.button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("PARAM_EDIT_COUPON", false));
    }

    @Test
    public void infoIconsShowTheirTextsInTheSheet() {
        CreateCoupon activity = open(createIntent());

        activity.findViewById(R.id.ivCourseSelectionInfo).performClick();

        // Tapping the course-selection info icon opens the bottom sheet with that title, and Done
        // closes it.
        assertTrue(activity.getBottomSheet().isShowing());
        assertEquals("Coupon Selection Type", ((TextView) activity.getBottomSheet().findViewById(R.id.tvTitle)).getText().toString());
        activity.getBottomSheet().findViewById(R.id.tvDone).performClick();
        assertFalse(activity.getBottomSheet().isShowing());
    }
}

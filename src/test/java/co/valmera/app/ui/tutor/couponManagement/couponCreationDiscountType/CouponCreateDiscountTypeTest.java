/*
 * Tests step one of coupon creation, the discount type screen, under Robolectric. Each test types
 * amounts and picks dates through the real date and time picker fragments, which `picker` finds by
 * tag after letting queued work run. Pressing the continue button either shows validation errors
 * or starts the next step. The model that step receives is a JSON string in `PARAM_COUPON_BUNDLE`,
 * which the tests parse with Gson to check each field. Edit mode loads a stored coupon by code
 * from the test backend and locks the type and amount.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import co.valmera.app.ScreenTest;
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.valmera.app.utils.DateUtils;
import co.valmera.cef.R;
import core.app.main.ui.common.pickers.dialogs.DatePickerDialogFragment;
import core.app.main.ui.common.pickers.dialogs.TimePickerDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class CouponCreateDiscountTypeTest extends ScreenTest {

    static CouponCreateDiscountType open(Intent intent) {
        return Robolectric.buildActivity(CouponCreateDiscountType.class, intent).setup().get();
    }

    static Intent createIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), CouponCreateDiscountType.class);
    }

    static String text(CouponCreateDiscountType activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(CouponCreateDiscountType activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static DialogFragment picker(CouponCreateDiscountType activity, String tag) {
        // Picker fragments are added through a queued transaction, so the fragment is looked up by
        // tag only after queued work has run; it returns null when no picker was opened.
        waitUntil(() -> true);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void pickDate(CouponCreateDiscountType activity, Calendar day) {
        DatePickerDialog dialog = (DatePickerDialog) picker(activity, DatePickerDialogFragment.TAG).getDialog();
        // Sets the date on the real dialog and presses its positive button, which is how the
        // screen receives the date; the time picker follows.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void pickTime(CouponCreateDiscountType activity, int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) picker(activity, TimePickerDialogFragment.TAG).getDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the screen finish handling the picked time before the caller reads the text or the
        // stored millis.
        waitUntil(() -> true);
    }

    static Calendar daysFromNow(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return day;
    }

    static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    @Test
    public void flatCouponWithAnEndOpensStepTwoWithItsModel() {
        CouponCreateDiscountType activity = open(createIntent());
        ((EditText) activity.findViewById(R.id.discountAmount)).setText("150");

        activity.findViewById(R.id.endDateTime).performClick();
        Calendar end = daysFromNow(1);
        pickDate(activity, end);
        pickTime(activity, 10, 30);
        // Reuses `end` to decode the screen's stored end time, which must carry the picked 10:30.
        end.setTimeInMillis(activity.getEndTime());
        assertEquals(10, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, end.get(Calendar.MINUTE));
        // The field shows the end in the "dd MMM yyyy, hh:mm aa" format.
        assertEquals(DateUtils.formatDate(end.getTime(), "dd MMM yyyy, hh:mm aa"), text(activity, R.id.endDateTime));

        activity.findViewById(R.id.button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateCoupon.class.getName(), next.getComponent().getClassName());
        // A fresh coupon reaches step two with `PARAM_EDIT_COUPON` false; the default of true
        // makes a missing extra fail the check.
        assertFalse(next.getBooleanExtra("PARAM_EDIT_COUPON", true));
        JsonObject model = json(next.getStringExtra("PARAM_COUPON_BUNDLE"));
        assertEquals("FLAT", model.get("discountType").getAsString());
        assertEquals("DISCOUNT", model.get("creditMode").getAsString());
        assertEquals(150.0, model.get("amount").getAsDouble(), 0);
        assertEquals(String.valueOf(activity.getStartTime()), model.get("startDateTime").getAsString());
        assertEquals(String.valueOf(activity.getEndTime()), model.get("endDateTime").getAsString());
        // Flat coupons default the minimum cart value to 1 and leave `maxAmount` out of the model
        // entirely.
        assertEquals(1.0, model.get("minimumCartValueAllowed").getAsDouble(), 0);
        assertTrue(model.get("active").getAsBoolean());
        assertNull(model.get("maxAmount"));
    }

    @Test
    public void editModeFillsTheStoredCouponLocksItAndHandsItOn() {
        CouponCreateDiscountType activity = open(createIntent().putExtra("PARAM_EDIT_COUPON", true).putExtra("PARAM_COUPON_CODE", "exam25"));
        // The stored coupon arrives asynchronously, so the test waits for its amount of 25 to
        // appear.
        waitUntil(() -> text(activity, R.id.discountAmount).equals("25"));

        assertEquals("Edit Coupon Code", activity.getSupportActionBar().getTitle());
        assertTrue(((CompoundButton) activity.findViewById(R.id.percentageDisc)).isChecked());
        // In edit mode both discount type options and the amount field are disabled.
        assertFalse(activity.findViewById(R.id.percentageDisc).isEnabled());
        assertFalse(activity.findViewById(R.id.flatDiscount).isEnabled());
        assertFalse(activity.findViewById(R.id.discountAmount).isEnabled());
        assertEquals("750", text(activity, R.id.maximumDiscountUpto));
        assertEquals("1000", text(activity, R.id.minOrderValue));
        assertEquals(DateUtils.formatDate(new Date(1798761600000L), "dd MMM yyyy, hh:mm aa"), text(activity, R.id.endDateTime));

        activity.findViewById(R.id.button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("PARAM_EDIT_COUPON", false));
        // The code is typed as "exam25" but reaches step two upper-cased inside the JSON in
        // `PARAM_COUPON_CODE`.
        assertEquals("EXAM25", json(next.getStringExtra("PARAM_COUPON_CODE")).get("code").getAsString());
        JsonObject model = json(next.getStringExtra("PARAM_COUPON_BUNDLE"));
        assertEquals("PERCENTAGE", model.get("discountType").getAsString());
        assertEquals(750.0, model.get("maxAmount").getAsDouble(), 0);
        // The stored start and end times are passed on unchanged, as strings of millis.
        assertEquals("1767225600000", model.get("startDateTime").getAsString());
        assertEquals("1798761600000", model.get("endDateTime").getAsString());
    }

    @Test
    public void aMissingCouponIsReported() {
        open(createIntent().putExtra("PARAM_EDIT_COUPON", true).putExtra("PARAM_COUPON_CODE", "NOSUCHCODE"));

        // A code the backend does not know ends in a "Something went wrong!!" toast.
        waitUntil(() -> "Something went wrong!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void percentageModeWithUnlimitedValidityIsValidatedAndSendsMinusOne() {
        CouponCreateDiscountType activity = open(createIntent());
        activity.findViewById(R.id.percentageDisc).performClick();
        assertTrue(shown(activity, R.id.percent_layout));
        assertEquals("DISCOUNT % *", text(activity, R.id.typeOfDiscount));
        // Switching to percentage shows the percent layout and relabels the amount, while the
        // minimum order value shows its default of 1.
        assertEquals("1", text(activity, R.id.minOrderValue));
        ((EditText) activity.findViewById(R.id.discountAmount)).setText("150");
        // Typing "150" leaves "15" in the field, so a percentage amount entered here never reaches
        // three digits.
        assertEquals("15", text(activity, R.id.discountAmount));

        // Ticking unlimited validity writes "Unlimited", disables the end picker icon, and makes
        // tapping the end field open no date picker.
        activity.findViewById(R.id.tv_checkbox).performClick();
        assertEquals("Unlimited", text(activity, R.id.endDateTime));
        assertFalse(activity.findViewById(R.id.ivEndDateTimePicker).isEnabled());
        activity.findViewById(R.id.endDateTime).performClick();
        assertNull(picker(activity, DatePickerDialogFragment.TAG));

        activity.findViewById(R.id.button).performClick();
        JsonObject model = json(shadowOf(activity).getNextStartedActivity().getStringExtra("PARAM_COUPON_BUNDLE"));
        assertEquals("PERCENTAGE", model.get("discountType").getAsString());
        // Unlimited validity is sent as end time "-1", and the percentage model sends `maxAmount`
        // -1 here.
        assertEquals("-1", model.get("endDateTime").getAsString());
        assertEquals(-1.0, model.get("maxAmount").getAsDouble(), 0);

        // Calls the presenter directly with 101 because the field cannot hold a value that large;
        // the result is a toast and no new screen.
        activity.presenter.validatePercentageDiscount(101);
        assertEquals("Invalid percentage discount amount!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEndNotAfterTheStartIsRefusedAndThePickerReopens() {
        CouponCreateDiscountType activity = open(createIntent());
        // Start and end fall on the same day two days ahead, with the end at 11:00 before the
        // 12:00 start, so the end must be refused.
        Calendar day = daysFromNow(2);
        activity.findViewById(R.id.ivStartDateTimePicker).performClick();
        // The date picker dialog's window title tells which field it is setting, "Start Date" or
        // "End Date".
        assertEquals("Start Date", picker(activity, DatePickerDialogFragment.TAG).getDialog().getWindow().getAttributes().getTitle().toString());
        pickDate(activity, day);
        pickTime(activity, 12, 0);

        activity.findViewById(R.id.ivEndDateTimePicker).performClick();
        assertEquals("End Date", picker(activity, DatePickerDialogFragment.TAG).getDialog().getWindow().getAttributes().getTitle().toString());
        pickDate(activity, day);
        pickTime(activity, 11, 0);

        assertEquals("End time should be after Start time !!", ShadowToast.getTextOfLatestToast());
        // The refused end is cleared and the time picker is shown again, so the user can choose
        // another time.
        assertEquals("", text(activity, R.id.endDateTime));
        assertNotNull(picker(activity, TimePickerDialogFragment.TAG));

        activity.findViewById(R.id.percentageDisc).performClick();
        assertTrue(activity.getStartTime() <= System.currentTimeMillis());
    }

    @Test
    public void aStartBeforeNowIsRefused() {
        CouponCreateDiscountType activity = open(createIntent());
        String start = text(activity, R.id.startDateTime);

        activity.findViewById(R.id.startDateTime).performClick();
        // Today at 00:00 is before the current time, so the start is refused and the field keeps
        // its old text.
        pickDate(activity, Calendar.getInstance());
        pickTime(activity, 0, 0);

        assertEquals("Start time should be after current time !!", ShadowToast.getTextOfLatestToast());
        assertEquals(start, text(activity, R.id.startDateTime));
    }

    @Test
    public void brokenRulesGreyTheButtonAndAClickShowsEachError() {
        CouponCreateDiscountType activity = open(createIntent());
        // A button state of 1 means the button is greyed while required fields break the rules,
        // yet it still responds to clicks so the errors can be shown.
        assertEquals(1, activity.getButtonState());

        activity.findViewById(R.id.button).performClick();
        // An empty amount and no end time each show their own error, and a toast asks for all
        // compulsory fields.
        assertEquals("*This field is required", text(activity, R.id.discountAmountError));
        assertTrue(shown(activity, R.id.endDateTimeError));
        assertEquals("Enter all compulsory fields", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.discountAmount)).setText("0");
        ((EditText) activity.findViewById(R.id.minOrderValue)).setText("0");
        activity.findViewById(R.id.button).performClick();
        assertEquals("*Discount amount should be greater than 0", text(activity, R.id.discountAmountError));
        assertEquals("*Minimum order value should be greater than 0", text(activity, R.id.minOrderValueError));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

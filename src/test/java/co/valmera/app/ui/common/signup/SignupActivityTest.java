/*
 * Exercises the sign-up screen that the login flow opens, passing the identifier, login type, user
 * model, OTP token, country code and session id as extras. Each test fills the form, taps Done and
 * checks where the screen routes and what the test backend's users list holds. Helpers store a
 * login token and write sized pictures the file picker can list. Other helpers run that picker and
 * assert the final navigation clears the task. The tests cover picture upload, mobile verification
 * by OTP, field validation, prefilled and locked fields, the country sheet, the picture size
 * limit, a failed upload and guest exit.
 */
package co.valmera.app.ui.common.signup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import co.valmera.app.ScreenTest;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.ui.common.otp.OtpActivity;
import co.valmera.app.ui.common.splash.KSplashActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.cef.R;
import droidninja.filepicker.FilePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest extends ScreenTest {

    /**
     * Login types 0 and 1 select which field the identifier fills. User type 1 routes to
     * StudentHomeActivity and 3 to HomeActivity. SEEDED_USERS is the backend's user count before
     * any sign-up.
     */
    static final int MOBILE_LOGIN = 0, EMAIL_LOGIN = 1, STUDENT = 1, TUTOR = 3, SEEDED_USERS = 5;

    /** What the login screen hands on: the identifier, the user it found, an OTP token and session. */
    public static Intent intent(int loginType, String identifier, String user, String otpToken) {
        return new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class)
                .putExtra("param_mobile_number_or_email", identifier)
                .putExtra("param_login_type", loginType)
                .putExtra("param_details", new Gson().fromJson(user, UserBaseModel.class))
                .putExtra("param_otp_token", otpToken)
                .putExtra("param_country_code", "IN")
                .putExtra("param_session_id", 42L);
    }

    SignupActivity open(Intent intent) {
        return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
    }

    /** The login gave the user a token, with which uploads are accepted. */
    void signedInByLogin() {
        // commit() writes synchronously, so the token is in place before the activity is built.
        // Without it, the upload in aFailedUploadStillSignsUpWithoutThePicture fails.
        preferences().edit().putString(DataManager.ACCESS_TOKEN, "login-token").commit();
    }

    /**
     * The file is all zero bytes, and only its size matters: 2048 passes the 1KB to 10MB check,
     * while 100 fails it.
     */
    static File picture(String name, int size) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** Taps the picture, picks the first file in the picker and hands its answer back. */
    static void pickPicture(SignupActivity activity) {
        // Permissions are granted first so the tap on the picture starts the picker, which the
        // next lines expect at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.imageViewUser.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(233, pick.requestCode);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        picker.list.performItemClick(null, 0, 0);
        ((ViewGroup) picker.list.getParent()).getChildAt(1).performClick();
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    JsonObject storedUser() {
        JsonArray users = backend.data.getAsJsonArray("users");
        // The last element is the newest sign-up. The users array must not be empty.
        return users.get(users.size() - 1).getAsJsonObject();
    }

    static Intent routedTo(Activity activity, Class<?> screen) {
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK plus CLEAR_TASK, so any extra flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        return next;
    }

    @Test
    public void studentPicksPictureAndSignsUpThenGoesToStudentHome() throws IOException {
        signedInByLogin();
        picture("me.jpg", 2048);
        SignupActivity activity = open(intent(MOBILE_LOGIN, "9876543210", "{\"type\":1}", "otp-1"));
        assertEquals("9876543210", activity.et_mobile.getText().toString());
        // A mobile login prefills the number and marks it as verified.
        assertEquals(View.VISIBLE, activity.ivMobileVerified.getVisibility());

        pickPicture(activity);
        activity.et_name.setText("Asha Menon");
        activity.et_email.setText("asha@example.com");
        activity.findViewById(R.id.b_done).performClick();

        routedTo(activity, StudentHomeActivity.class);
        JsonObject user = storedUser();
        assertEquals("Asha Menon", user.get("name").getAsString());
        // The country code extra IN is stored as "91", the dial code without its plus sign.
        assertEquals("91", user.get("countryCode").getAsString());
        assertEquals(STUDENT, user.get("type").getAsInt());
        assertEquals("http://localhost:" + backend.getPort() + "/files/1/me.jpg", user.get("imageUrl").getAsString());
        assertEquals(2048, backend.files.get("1/me.jpg").length);
        // The new user's id is saved in preferences under USER_ID.
        assertEquals(user.get("userId").getAsInt(), preferences().getInt(DataManager.USER_ID, 0));
    }

    @Test
    public void emailLoginVerifiesTheMobileByOtpThenSignsUpAsTutor() {
        // The OTP token is empty and the mobile is typed by hand, so Done must verify it first.
        SignupActivity activity = open(intent(EMAIL_LOGIN, "ravi@example.com", "{\"type\":3}", ""));
        assertEquals("ravi@example.com", activity.et_email.getText().toString());
        activity.et_name.setText("Ravi Kumar");
        activity.et_mobile.setText("9123456780");
        activity.findViewById(R.id.b_done).performClick();

        ShadowActivity.IntentForResult otp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OtpActivity.class.getName(), otp.intent.getComponent().getClassName());
        assertEquals(1354, otp.requestCode);
        assertEquals("9123456780", otp.intent.getStringExtra("param_mobile_number_or_email"));
        // The OTP screen gets the typed number with login type 0, the mobile type.
        assertEquals(0, otp.intent.getIntExtra("PARAM_LOGIN_TYPE", -1));

        // The OTP screen's token and session complete the sign-up, which then routes a type 3 user
        // to the tutor home.
        shadowOf(activity).receiveResult(otp.intent, Activity.RESULT_OK,
                new Intent().putExtra("param_otp_token", "otp-2").putExtra("param_session_id", 7L));
        routedTo(activity, HomeActivity.class);
        assertEquals("9123456780", storedUser().get("mobile").getAsString());
    }

    @Test
    public void anUnverifiedMobileIsSentToOtpByTheBackend() {
        // Without an OTP token, the backend's reply sends the screen to OTP, and the unchanged
        // user count shows no user was created.
        SignupActivity activity = open(intent(MOBILE_LOGIN, "9876543210", "{\"type\":3,\"name\":\"\"}", ""));
        activity.et_name.setText("Ravi Kumar");
        activity.et_email.setText("ravi@example.com");
        activity.findViewById(R.id.b_done).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult otp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OtpActivity.class.getName(), otp.intent.getComponent().getClassName());
        assertEquals(1354, otp.requestCode);
        assertEquals(SEEDED_USERS, backend.data.getAsJsonArray("users").size());
    }

    @Test
    public void doneChecksTheFieldsInOrderAndStopsAtTheFirstFailure() {
        SignupActivity activity = open(intent(EMAIL_LOGIN, "", "{\"type\":3}", "otp-1"));
        View done = activity.findViewById(R.id.b_done);
        click(done);
        assertEquals("Field cannot be empty", activity.et_name.getError().toString());
        // Only the first failing field gets an error; email is not checked while name is empty.
        assertNull(activity.et_email.getError());

        activity.et_name.setText("Ravi");
        click(done);
        assertEquals("Field cannot be empty", activity.et_email.getError().toString());
        activity.et_email.setText("ravi@");
        click(done);
        assertEquals("Enter valid email id", activity.et_email.getError().toString());
        activity.et_email.setText("ravi@example.com");
        click(done);
        assertEquals("Field cannot be empty", activity.et_mobile.getError().toString());
        // Nine digits are refused; exactly ten are needed.
        activity.et_mobile.setText("912345678");
        click(done);
        assertEquals("Enter a valid 10 digit mobile number", activity.et_mobile.getError().toString());
        // No refused Done starts another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theFormTrimsTheMobilePrefixAndLocksANameTheTutorSet() {
        // The "+91", "91" and "0" prefixes are all stripped to the ten-digit number, and a mobile
        // that came with the user is locked.
        for (String mobile : new String[]{"+919876543210", "919876543210", "09876543210"}) {
            SignupActivity activity = open(intent(EMAIL_LOGIN, "a@b.co", "{\"type\":1,\"mobile\":\"" + mobile + "\"}", "x"));
            assertEquals("9876543210", activity.et_mobile.getText().toString());
            assertFalse(activity.et_mobile.isFocusable());
        }
        SignupActivity activity = open(intent(EMAIL_LOGIN, "a@b.co", "{\"type\":1,\"name\":\"Meera Nair\"}", "x"));
        assertEquals("Meera Nair", activity.et_name.getText().toString());
        assertFalse(activity.et_name.isFocusable());
        click(activity.et_name);
        // Two taps on the locked name still leave one snackbar in the view tree.
        click(activity.et_name);
        assertEquals(List.of("Name has been set by your tutor!"), snackbars(activity.getWindow().getDecorView()));

        // For a type 3 user the name in the model is not filled in, and the field stays editable.
        SignupActivity tutor = open(intent(EMAIL_LOGIN, "a@b.co", "{\"type\":3,\"name\":\"Ravi\"}", "x"));
        assertTrue(tutor.et_name.isFocusable());
        assertEquals("", tutor.et_name.getText().toString());
    }

    /**
     * Walks the view tree depth first and collects the text of every view with the snackbar text
     * id.
     */
    static List<String> snackbars(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == R.id.snackbar_text) texts.add(((TextView) view).getText().toString());
        // The loop condition rechecks instanceof, so a leaf view runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(snackbars(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static List<String> rows(RecyclerView list) {
        // Measures and lays the list out by hand at a fixed 1080 by 5000 pixels so its rows exist
        // as child views before they are read. Each row is read as a TextView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    static CountryResponse country(String name, String dialCode, String region) {
        CountryResponse country = new CountryResponse();
        country.setCountryname(name);
        country.setCountryFlag("F");
        country.setCountryISO(dialCode);
        // The dial code goes into setCountryISO and the region into setCourtryCode, as the row
        // text and the stored country code show. A row reads flag, three spaces, name, then the
        // dial code in brackets.
        country.setCourtryCode(region);
        return country;
    }

    @Test
    public void countryPickerGroupsAndSearchesAndAnotherCountrySignsUpDirectly() {
        ArrayList<CountryResponse> countries = new ArrayList<>();
        countries.add(country("Albania", "+355", "AL"));
        countries.add(country("Algeria", "+213", "DZ"));
        countries.add(country("Bahamas", "+1-242", "BS"));
        countries.add(country("India", "+91", "IN"));
        SignupActivity activity = open(intent(EMAIL_LOGIN, "ravi@example.com", "{\"type\":3}", "otp-1")
                .putParcelableArrayListExtra("param_country", countries));
        activity.findViewById(R.id.ll_ccountry).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.rv_country);
        // Countries are grouped under a header for each first letter. India is preselected because
        // the country code extra is IN.
        assertEquals(List.of("A", "F   Albania (+355)", "F   Algeria (+213)", "B", "F   Bahamas (+1-242)", "I", "F   India (+91)"), rows(list));
        assertEquals("F   India (+91)", ((TextView) sheet.findViewById(R.id.tv_country_name)).getText().toString());
        SearchView search = sheet.findViewById(R.id.search_view);
        // "AL" matches both names that begin with "Al", and the headers drop out while a search
        // runs. The test waits because the filtering happens after setQuery returns.
        search.setQuery("AL", false);
        waitUntil(() -> rows(list).size() == 2);
        assertEquals(List.of("F   Albania (+355)", "F   Algeria (+213)"), rows(list));
        search.setQuery("", false);
        assertEquals(7, rows(list).size());

        // Child 4 is Bahamas (0 A, 1 Albania, 2 Algeria, 3 B, 4 Bahamas). Choosing it closes the
        // sheet, sets the dial code and hides the verified mark.
        list.getChildAt(4).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("+1-242", activity.tv_cc_initial.getText().toString());
        assertEquals(View.GONE, activity.ivMobileVerified.getVisibility());
        activity.et_name.setText("Ravi");
        activity.et_mobile.setText("5551234");
        activity.findViewById(R.id.b_done).performClick();
        routedTo(activity, HomeActivity.class);
        // With another country, Done signs up with no OTP step, and "+1-242" is stored without its
        // plus sign as "1-242".
        assertEquals("1-242", storedUser().get("countryCode").getAsString());
    }

    @Test
    public void aPictureOutsideTheSizeRangeIsRefused() throws IOException {
        picture("tiny.jpg", 100);
        SignupActivity activity = open(intent(MOBILE_LOGIN, "9876543210", "{\"type\":1}", "otp-1"));
        pickPicture(activity);
        assertEquals("Selected picture should be 1KB - 10MB", ShadowToast.getTextOfLatestToast());
        // A refused picture leaves profilePicPath null.
        assertNull(activity.profilePicPath);
    }

    @Test
    public void aFailedUploadStillSignsUpWithoutThePicture() throws IOException {
        // No login token is stored, so the upload fails; the sign-up still completes with an empty
        // image URL and no stored file.
        picture("me.jpg", 2048);
        SignupActivity activity = open(intent(MOBILE_LOGIN, "9876543210", "{\"type\":3}", "otp-1"));
        pickPicture(activity);
        activity.et_name.setText("Ravi");
        activity.et_email.setText("ravi@example.com");
        activity.findViewById(R.id.b_done).performClick();

        routedTo(activity, HomeActivity.class);
        assertEquals("Error uploading profile picture\nSigning Up now", ShadowToast.getTextOfLatestToast());
        assertEquals("", storedUser().get("imageUrl").getAsString());
        assertTrue(backend.files.isEmpty());
    }

    @Test
    public void aGuestGoesBackToTheSplash() {
        // With the guest flag set to 1, back goes to the splash and clears the task.
        SignupActivity activity = open(intent(MOBILE_LOGIN, "9876543210", "{\"type\":1}", "x").putExtra("param_startedby_guest", 1));
        activity.findViewById(R.id.iv_back).performClick();
        routedTo(activity, KSplashActivity.class);

        SignupActivity missing = open(intent(MOBILE_LOGIN, "9876543210", "{\"type\":1}", "x").putExtra("param_session_id", 0L));
        // A session id of 0 makes the screen finish during setup.
        assertTrue(missing.isFinishing());
    }
}

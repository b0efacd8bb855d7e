/*
 * Drives the profile-editing screen under Robolectric with a section model built from JSON, then
 * checks both the result the screen returns and what the test backend stored. `intent` builds the
 * launch extras, and `open` logs the student in and builds a fully set-up activity. `row`, `save`
 * and `refusedWith` reach into the list, press the save menu item and assert a refused save. The
 * tests cover four flows: a text edit plus a picked file, validation order, the bank-details
 * confirmation, and opening an attachment from disk, after a download, or not at all.
 */
package co.valmera.app.ui.common.edituserprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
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

import co.valmera.app.ScreenTest;
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel;
import co.valmera.cef.R;
import droidninja.filepicker.FilePickerActivity;
import shared.app.core.ui.screens.editprofile.InfoAdapter;
import shared.app.core.utils.AttachmentFileResolver;

@RunWith(RobolectricTestRunner.class)
public class EditUserProfileTest extends ScreenTest {

    /**
     * STUDENT is the user id sent as USER_ID and used to log in. The other values are row
     * positions and follow the order of subSections built in intent(). The locked school email row
     * sits at position 7 and has no constant.
     */
    static final int STUDENT = 101, NAME = 0, AADHAR = 1, PAN = 2, EMAIL = 3, PERCENT = 4, MOBILE = 5, ID_PROOF = 6;

    /** The profile screen's section: editable fields of each type, a file field and a locked one. */
    public static Intent intent(String sectionName, String idProof) {
        String section = "{\"sectionName\":\"" + sectionName + "\",\"subSections\":["
                + "{\"key\":\"full_name\",\"subSectionName\":\"Full name\",\"value\":\"Meera Nair\",\"type\":1,\"isValueEditable\":1,\"isMandatory\":1},"
                + "{\"key\":\"aadhar_number\",\"subSectionName\":\"Aadhar number\",\"value\":\"\",\"type\":1,\"isValueEditable\":1},"
                + "{\"key\":\"pan_number\",\"subSectionName\":\"PAN\",\"value\":\"\",\"type\":1,\"isValueEditable\":1},"
                + "{\"key\":\"email\",\"subSectionName\":\"Email\",\"value\":\"meera@example.com\",\"type\":2,\"isValueEditable\":1},"
                + "{\"key\":\"percentage\",\"subSectionName\":\"Class XII percentage\",\"value\":\"\",\"type\":3,\"isValueEditable\":1},"
                + "{\"key\":\"mobile\",\"subSectionName\":\"Mobile\",\"value\":\"\",\"type\":4,\"isValueEditable\":1},"
                + "{\"key\":\"id_proof\",\"subSectionName\":\"ID proof\",\"value\":\"" + idProof + "\",\"type\":5,\"isValueEditable\":1},"
                + "{\"key\":\"school_email\",\"subSectionName\":\"School email\",\"value\":\"not an email\",\"type\":2,\"isValueEditable\":0}]}";
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAMS_DATA", new Gson().fromJson(section, InfoAdapterModel.class));
        return new Intent(RuntimeEnvironment.getApplication(), EditUserProfile.class).putExtra("USER_ID", STUDENT).putExtra("PARAMS_DATA", bundle);
    }

    EditUserProfile open(String sectionName, String idProof) {
        logIn(STUDENT);
        // setup() takes the activity through create, start and resume, so its views and rows exist
        // when the test reads them. Each call builds a new activity.
        return Robolectric.buildActivity(EditUserProfile.class, intent(sectionName, idProof)).setup().get();
    }

    static InfoAdapter.InfoViewHolder row(EditUserProfile activity, int position) {
        return holder(activity.findViewById(R.id.recyclerView), position);
    }

    void save(EditUserProfile activity) {
        // Fires the toolbar's option_1 item through the shadow, the same handler a tap on the save
        // action reaches.
        shadowOf(activity).clickMenuItem(R.id.option_1);
    }

    /**
     * Sets one field, saves, and expects that exact toast while the screen stays open. Earlier
     * rows must already be valid, otherwise their message would show first.
     */
    void refusedWith(EditUserProfile activity, int position, String value, String error) {
        row(activity, position).etValue.setText(value);
        save(activity);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editsATextAndAFileFieldAndSavesThemForTheUser() throws IOException {
        EditUserProfile activity = open("Identity", "");
        assertEquals("Edit Identity", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Position 7 is the locked row, so its text box is disabled.
        assertFalse(row(activity, 7).etValue.isEnabled());
        row(activity, NAME).etValue.setText("Meera N.");

        // The file is written to the public Documents folder, so it is the entry the picker lists
        // first.
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        documents.mkdirs();
        Files.write(new File(documents, "aadhaar.pdf").toPath(), "%PDF-1.4".getBytes());
        row(activity, ID_PROOF).bPick.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick request code equals the row position (6), which lets the returned file be
        // matched to the ID proof row.
        assertEquals(ID_PROOF, pick.requestCode);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        // Selects the first listed file, then clicks the list's next sibling view. That click
        // makes the picker set the result code and intent handed back below.
        picker.list.performItemClick(null, 0, 0);
        ((android.view.ViewGroup) picker.list.getParent()).getChildAt(1).performClick();
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("File Selected successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("aadhaar.pdf", row(activity, ID_PROOF).tvFileName.getText().toString());

        // Saving uploads the picked file and then the profile. This runs in the background, so the
        // test waits for the screen to finish.
        save(activity);
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        InfoAdapterModel returned = shadowOf(activity).getResultIntent().getBundleExtra("PARAMS_DATA").getParcelable("PARAMS_DATA");
        assertEquals("Meera N.", returned.getSubSections().get(NAME).getValue());
        // After the upload, the row's value is the file's URL on the local backend instead of the
        // local path, and its upload flag is cleared.
        String url = "http://localhost:" + backend.getPort() + "/files/1/aadhaar.pdf";
        assertEquals(url, returned.getSubSections().get(ID_PROOF).getValue());
        assertFalse(returned.getSubSections().get(ID_PROOF).getUploadFile());
        // Profiles are stored under the user id as a string, with each field under its subsection
        // key.
        JsonObject stored = backend.data.getAsJsonObject("profiles").getAsJsonObject(String.valueOf(STUDENT));
        assertEquals("Meera N.", stored.get("full_name").getAsString());
        assertEquals(url, stored.get("id_proof").getAsString());
        assertEquals("%PDF-1.4", new String(backend.files.get("1/aadhaar.pdf")));
    }

    @Test
    public void saveShowsTheFirstInvalidEditableField() {
        EditUserProfile activity = open("Identity", "");
        // Each field is fixed right after its refusal so the next save gets as far as the
        // following row.
        refusedWith(activity, NAME, "", "Full name is mandatory.");
        row(activity, NAME).etValue.setText("Meera Nair");
        // Digits are checked before length. "1234abcd5678" has 12 characters but contains letters,
        // so it gets the digit message. "12345678" is all digits but only 8 long, so it gets the
        // length message. Twelve digits pass.
        refusedWith(activity, AADHAR, "1234abcd5678", "Aadhar number should contain digit only.");
        refusedWith(activity, AADHAR, "12345678", "Aadhar number should be of valid length.");
        row(activity, AADHAR).etValue.setText("123456789012");
        // The lowercase form is refused, while the same letters and digits in upper case are
        // accepted.
        refusedWith(activity, PAN, "abcde1234f", "PAN should be valid.");
        row(activity, PAN).etValue.setText("ABCDE1234F");
        refusedWith(activity, EMAIL, "meera@", "Email should be valid email.");
        row(activity, EMAIL).etValue.setText("meera@example.com");
        // 120 is over 100 and refused, while 92.5 is accepted.
        refusedWith(activity, PERCENT, "120", "Class XII percentage should be valid percentage.'");
        row(activity, PERCENT).etValue.setText("92.5");
        // A value of only spaces is refused rather than treated as left empty.
        refusedWith(activity, MOBILE, "   ", "Mobile should be valid mobile.");
        row(activity, MOBILE).etValue.setText("9876543210");

        save(activity);
        waitUntil(activity::isFinishing);
        assertEquals("123456789012", backend.data.getAsJsonObject("profiles").getAsJsonObject("101").get("aadhar_number").getAsString());
    }

    @Test
    public void bankDetailsAreSavedOnlyAfterConfirming() {
        // With the section name "Bank Details", save first asks for confirmation; the "Identity"
        // section in the other tests saves without asking.
        EditUserProfile activity = open("Bank Details", "");
        save(activity);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please cross check the bank account details added", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button cancels: the screen stays open and nothing is stored for the
        // student.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());
        assertNull(backend.data.getAsJsonObject("profiles").get("101"));

        // Each save shows a new dialog, and its positive button lets the save go through.
        save(activity);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(activity::isFinishing);
        assertEquals("Meera Nair", backend.data.getAsJsonObject("profiles").getAsJsonObject("101").get("full_name").getAsString());
    }

    Intent opened(EditUserProfile activity) {
        // Waits because a remote attachment is downloaded before the view intent is started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    @Test
    public void anAttachmentOpensLocallyOrAfterItsDownloadAndAParentSegmentIsRefused() throws IOException {
        File local = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "card.pdf");
        Files.write(local.toPath(), "%PDF".getBytes());
        EditUserProfile activity = open("Identity", local.getAbsolutePath());
        row(activity, ID_PROOF).bOpen.performClick();
        // A file that already exists on the device opens at once, in a view intent typed as PDF.
        assertEquals("application/pdf", opened(activity).getType());

        backend.files.put("1/proof.pdf", "%PDF-remote".getBytes());
        String url = "http://localhost:" + backend.getPort() + "/files/1/proof.pdf";
        activity = open("Identity", url);
        row(activity, ID_PROOF).bOpen.performClick();
        opened(activity);
        // indexOf finds the first slash of the scheme separator, so the resolver gets the URL
        // without its scheme and colon, starting at the second slash. The downloaded copy must
        // hold the bytes the backend served.
        File downloaded = AttachmentFileResolver.getFileForDownload(activity, url.substring(url.indexOf("/") + 1));
        assertEquals("%PDF-remote", new String(Files.readAllBytes(downloaded.toPath())));

        // A URL with no stored file ends in the error toast and no viewer. The test waits because
        // the failure comes from the download.
        activity = open("Identity", "http://localhost:" + backend.getPort() + "/files/2/missing.pdf");
        row(activity, ID_PROOF).bOpen.performClick();
        waitUntil(() -> "Error while downloading File".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clears the earlier error toast so the next assertion can only pass on a new one.
        ShadowToast.reset();
        // A URL with parent segments is refused without waiting, so no download is attempted and
        // no viewer starts.
        activity = open("Identity", "http://localhost/files/../../secret.pdf");
        row(activity, ID_PROOF).bOpen.performClick();
        assertEquals("Error while downloading File", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Drives the tutor's screen for reviewing one student's homework submission under Robolectric,
 * against the shared test backend whose data each test reads back to check what was saved. Every
 * test logs in as the tutor and opens the screen by student-homework id. `open` then blocks until
 * the details view is visible, so assertions see loaded data. Helpers attach files through the
 * screen's attach sheet. `pickPhoto` goes further: it runs the real file picker on the intent the
 * screen started and feeds the picker's result back, so the upload path sees an actual file.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import co.valmera.app.ScreenTest;
import co.valmera.cef.R;
import droidninja.filepicker.FilePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class StudentHwActivityTest extends ScreenTest {

    /**
     * Ids used by these tests: `TUTOR` is the user passed to `logIn`, and `SUBMITTED` and
     * `PENDING` are the student-homework ids looked up in the backend's `homeworkSubmissions`.
     */
    static final int TUTOR = 1, SUBMITTED = 7001, PENDING = 7002;

    /** What the assignment's submissions list opens one student's submission with. */
    public static Intent intent(int studentHwId) {
        // Carries the student-homework id together with fixed homework id 301 and batch id 11; a
        // test that leaves out all three extras expects the screen to report an error and finish.
        return new Intent(RuntimeEnvironment.getApplication(), StudentHwActivity.class)
                .putExtra("PARAM_STUDENT_HW_ID", studentHwId).putExtra("PARAM_HW_ID", 301).putExtra("PARAM_BATCH_ID", 11);
    }

    JsonObject submission(int studentHwId) {
        // Returns the backend's live record for the submission, so tests can edit it before
        // opening the screen and read it again after a save.
        return find(backend.data.getAsJsonArray("homeworkSubmissions"), "studentHwId", studentHwId);
    }

    StudentHwActivity open(int studentHwId) {
        logIn(TUTOR);
        StudentHwActivity activity = Robolectric.buildActivity(StudentHwActivity.class, intent(studentHwId)).setup().get();
        // Loading is asynchronous, so the screen is handed back only once the details section
        // turns visible; asserting earlier would see empty views.
        waitUntil(() -> activity.findViewById(R.id.ll_details_view).getVisibility() == View.VISIBLE);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int rows(Activity activity, int list) {
        // Counts the adapter's items rather than the laid-out children, so rows that are off
        // screen still count.
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    static void grant(String... permissions) {
        // Granting in advance keeps the screen from stopping at a runtime permission prompt when
        // the attach rows are tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Opens the attach sheet and taps its row. */
    static void attach(Activity activity, int row) {
        // Tapping attach shows a dialog, and the row is looked up in the most recent dialog, so
        // this must run only after the tap.
        click(activity.findViewById(R.id.ll_attach));
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    /** Picks a photo in the picker the screen opened, and hands the picker's answer back. */
    static void pickPhoto(StudentHwActivity activity) throws IOException {
        // The three-byte file is placed in the public pictures folder so the picker has one photo
        // to list; its size is checked again after the upload.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        Files.write(new File(folder, "remark.jpg").toPath(), new byte[]{7, 7, 7});
        // Camera and storage are granted together because the image row is the one this helper
        // taps.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attach(activity, R.id.ll_image);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Asserts the request code the screen used to start the picker, so a result returned under
        // another code shows up as a failure here.
        assertEquals(233, pick.requestCode);
        // The picker is built from the exact intent the screen started, so it runs with the
        // options the screen chose.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        // Selects the first listed file, then taps the second child of the list's parent before
        // the picker's result is read.
        picker.list.performItemClick(null, 0, 0);
        ((ViewGroup) picker.list.getParent()).getChildAt(1).performClick();
        // Hands the picker's own result code and data to the screen, as the system would when the
        // picker closes.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void press(Dialog dialog, int button) {
        // Only the AppCompat dialog exposes its buttons by `DialogInterface` constant, hence the
        // cast.
        click(((AlertDialog) dialog).getButton(button));
    }

    @Test
    public void approvesWithARemarkAndAPhotoWhichUploadsThenSavesAndCloses() throws IOException {
        // Walks the full approve path: check the loaded details, expand the answers, approve with
        // a remark and a photo, save, confirm the dialog, then read back the saved record.
        StudentHwActivity activity = open(SUBMITTED);
        assertEquals("Meera Nair", text(activity, R.id.tv_student_name));
        assertEquals("Submitted", text(activity, R.id.tv_hw_status));
        assertEquals("Answers (4)", text(activity, R.id.tv_answer_heading));
        assertTrue(text(activity, R.id.tv_submitted_on).endsWith(" * Late submission"));
        // Only three of the four answers are listed at first, and "view more" shows the fourth.
        assertEquals(3, rows(activity, R.id.rv_answers));
        activity.findViewById(R.id.tv_answers_view_more).performClick();
        assertEquals(4, rows(activity, R.id.rv_answers));
        assertEquals(1, rows(activity, R.id.rv_attachments_docs));

        activity.findViewById(R.id.tv_approved).performClick();
        ((EditText) activity.findViewById(R.id.et_remarks)).setText("Neat work");
        pickPhoto(activity);
        assertEquals(1, rows(activity, R.id.rv_attachments_photos));
        activity.findViewById(R.id.btn_save_status).performClick();

        // The upload runs before the status save, and the success dialog appears only after both
        // have finished, so the test waits for its title.
        waitUntil(() -> "Assignment status saved".equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Confirming the success dialog finishes the screen with `RESULT_OK` for the screen that
        // opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject saved = submission(SUBMITTED);
        assertEquals("approved", saved.get("status").getAsString());
        assertEquals("Neat work", saved.get("tutorRemarks").getAsString());
        // The test never touches the notify checkbox, yet the saved record has `notified` set.
        assertTrue(saved.get("notified").getAsBoolean());
        JsonArray attachments = saved.getAsJsonArray("remarksAttachments");
        // The new photo is first in `remarksAttachments`, and the attachment the record already
        // had (id 41) follows it.
        assertEquals("remark.jpg", attachments.get(0).getAsJsonObject().get("fileName").getAsString());
        assertEquals(41, attachments.get(1).getAsJsonObject().get("id").getAsInt());
        // The backend holds the uploaded file under the key "1/remark.jpg", and its three bytes
        // match what `pickPhoto` wrote.
        assertEquals(3, backend.files.get("1/remark.jpg").length);
    }

    @Test
    public void saveStaysLockedWhileStatusAndRemarksAreTheServersAndARejectionAsksFirst() {
        StudentHwActivity activity = open(SUBMITTED);
        View save = activity.findViewById(R.id.btn_save_status);
        // Saving before any status is picked must change nothing.
        save.performClick();
        activity.findViewById(R.id.tv_approved).performClick();
        // The notify checkbox is enabled once a status other than the stored one is picked, and
        // disabled again when the stored "Submitted" is picked back.
        assertTrue(activity.findViewById(R.id.cb_notify).isEnabled());
        activity.findViewById(R.id.tv_submitted).performClick();
        assertFalse(activity.findViewById(R.id.cb_notify).isEnabled());
        save.performClick();
        // Lets any queued work run before checking that the stored status is still "Submitted".
        waitUntil(() -> true);
        assertEquals("Submitted", submission(SUBMITTED).get("statusValue").getAsString());

        activity.findViewById(R.id.tv_rejected).performClick();
        save.performClick();
        Dialog reject = ShadowDialog.getLatestDialog();
        // Rejecting needs confirmation: save shows a "Reject Submission" dialog instead of saving
        // straight away.
        assertEquals("Reject Submission", shadowOf(reject).getTitle());
        // Cancelling leaves the stored status as it was; a second save then has to be confirmed
        // again with the positive button.
        press(reject, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Submitted", submission(SUBMITTED).get("statusValue").getAsString());
        save.performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "rejected".equals(submission(SUBMITTED).get("status").getAsString()));
    }

    @Test
    public void aFailedUploadOffersARetryAndSavesNothingUntilItWorks() throws IOException {
        StudentHwActivity activity = open(SUBMITTED);
        // Logged out, the photo upload fails, so this test can show the failure path while the
        // screen stays open.
        logOut();
        activity.findViewById(R.id.tv_approved).performClick();
        pickPhoto(activity);
        activity.findViewById(R.id.btn_save_status).performClick();
        waitUntil(() -> "Failed to Upload".equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
        assertEquals("The selected files failed to upload. Please check your internet and try again",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The status must not be written while the upload has failed.
        assertEquals("Submitted", submission(SUBMITTED).get("statusValue").getAsString());

        // Logging back in before tapping retry makes the second attempt succeed, and only then is
        // "approved" stored.
        logIn(TUTOR);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "approved".equals(submission(SUBMITTED).get("status").getAsString()));
    }

    @Test
    public void attachingStopsAtTwentyFilesAndAShortRecordingIsDropped() {
        // The array is edited in place in the backend data: one existing attachment plus 19 copies
        // makes 20, the limit, so the next open refuses to attach more.
        JsonArray many = submission(SUBMITTED).getAsJsonArray("remarksAttachments");
        for (int i = 0; i < 19; i++) many.add(many.get(0).deepCopy());
        StudentHwActivity full = open(SUBMITTED);
        click(full.findViewById(R.id.ll_attach));
        assertEquals("Can not add more than 20 files", ShadowToast.getTextOfLatestToast());

        // Removing one leaves 19, so the attach sheet opens on the second screen.
        many.remove(0);
        StudentHwActivity activity = open(SUBMITTED);
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.ll_attach));
        View voice = ShadowDialog.getLatestDialog().findViewById(R.id.ll_voice_memo);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.btnStartStopRecording);
        // Press at time 0 and release at 10 ms: a recording this short gives a toast and adds no
        // audio row.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("Recording too short", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(activity, R.id.rv_attachments_audio));
    }

    @Test
    public void aPendingSubmissionOffersTheReminderAndReviewOnlyWhenAllowed() {
        StudentHwActivity activity = open(PENDING);
        // For a pending submission without `showOnPendingState`, the save section is hidden and
        // the no-attachments text is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_save_status).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_attachments).getVisibility());
        click(activity.findViewById(R.id.ll_remind_submit));
        // Sending a reminder finishes the screen, and the backend then records a reminder carrying
        // this student-homework id.
        waitUntil(activity::isFinishing);
        assertEquals(PENDING, backend.data.getAsJsonArray("reminders").get(0).getAsJsonObject().get("studentHwId").getAsInt());

        // Setting `showOnPendingState` to 1 on the stored record makes the review section appear
        // on the next open.
        submission(PENDING).addProperty("showOnPendingState", 1);
        StudentHwActivity reviewable = open(PENDING);
        assertEquals(View.VISIBLE, reviewable.findViewById(R.id.ll_save_status).getVisibility());
        assertEquals(View.VISIBLE, reviewable.findViewById(R.id.llShowPending).getVisibility());

        // An intent with no extras makes the screen show an error toast and finish; the controller
        // is destroyed afterwards.
        ActivityController<StudentHwActivity> bare = Robolectric.buildActivity(StudentHwActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentHwActivity.class)).setup();
        assertEquals("Error loading homework\nTry again !!", ShadowToast.getTextOfLatestToast());
        assertTrue(bare.get().isFinishing());
        bare.destroy();
    }
}

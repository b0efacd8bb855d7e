package co.valmera.app.ui.tutor.batchdetails.students.addstudent;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Adds students to a batch (PARAM_BATCH_ID, PARAM_BATCH_CODE); RESULT_OK carries the added ones in
 * param_added_students.
 */
public class AddStudentsActivity extends BaseActivity {
}

package co.valmera.app.ui.tutor.testdetails.testupdate;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Edits a test. Started with param_batch_details, param_test, param_students_in_test,
 * param_selected_student_ids and param_unselected_student_ids; an update answers 5022 with the
 * new time in param_test_time.
 */
public class UpdateTestActivity extends BaseActivity {
}

package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.ui.base.BaseActivity;

/**
 * The students asking to join a batch (PARAM_BATCH_CODE).
 */
public class RequestedStudentsActivity extends BaseActivity {
}

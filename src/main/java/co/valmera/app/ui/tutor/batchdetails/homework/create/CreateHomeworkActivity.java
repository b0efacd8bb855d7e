package co.valmera.app.ui.tutor.batchdetails.homework.create;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Gives a batch (PARAM_BATCH_CODE, PARAM_BATCH_ID) a new assignment.
 */
public class CreateHomeworkActivity extends BaseActivity {
}

package co.valmera.app.ui.tutor.createbatch;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Creates a batch, from an existing one (param_batch_details); RESULT_OK carries the new batch's
 * PARAM_BATCH_CODE.
 */
public class CreateBatchActivity extends BaseActivity {
}

package co.valmera.app.ui.tutor.batchdetails.tests.create;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Creates a test in a batch (param_batch_details), opened from PARAM_SOURCE.
 */
public class CreateTestActivity extends BaseActivity {
}

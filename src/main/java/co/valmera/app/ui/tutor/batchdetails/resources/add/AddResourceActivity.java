package co.valmera.app.ui.tutor.batchdetails.resources.add;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Adds a video to a batch (param_batch_details).
 */
public class AddResourceActivity extends BaseActivity {
}

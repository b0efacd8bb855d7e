package co.valmera.app.ui.tutor.batchdetails.settings;

import co.valmera.app.ui.base.BaseActivity;

/**
 * A batch's settings (param_batch_details, param_coowner_settings). It answers the co-owner permissions
 * (param_coowner_settings, a list of BatchCoownerSettingsModel) with RESULT_OK, or with what to do next:
 * 12322 close the batch, 12311 edit it, 12321 edit its timings, 12326 create a batch.
 */
public class BatchSettingsActivity extends BaseActivity {
}

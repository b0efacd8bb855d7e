package co.valmera.app.ui.tutor.batchdetails.announcements.create;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Writes a new announcement to a batch (PARAM_BATCH_CODE).
 */
public class CreateNoticeActivity extends BaseActivity {
}

package co.valmera.app.ui.tutor.batchTimings;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Shows a batch's class timings. Started with PARAM_BATCH_CODE, PARAM_COURSE_ID, PARAM_BATCH_ID and
 * PARAM_IS_STUDENT (student mode).
 */
public class BatchTimingActivity extends BaseActivity {
}

package co.valmera.app.ui.tutor.createbatch.batchupdate;

import android.content.Intent;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.base.BaseActivity;

/**
 * Edits a batch (param_batch_details), opened from its settings or not (OPEN_FROM_SETTINGS). It
 * answers 12311 with the batch and OPEN_TIMING as it was asked, so that the timings can follow.
 */
public class UpdateBatchActivity extends BaseActivity {

    @Override
    public void finish() {
        setResult(12311, new Intent().putExtra("param_batch_details", getIntent().<BatchList>getParcelableExtra("param_batch_details"))
                .putExtra("OPEN_TIMING", getIntent().getBooleanExtra("OPEN_TIMING", false)));
        super.finish();
    }
}

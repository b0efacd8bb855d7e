/*
 * Keeps a batch's tests tab state, the batch and its co-owner settings, in fragment arguments.
 * setBatch replaces the batch without redrawing. The create-test screen receives whichever batch
 * is stored at the time, along with the caller's source. That batch's owner id and the test
 * permission decide mayAdd.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import android.content.Intent;
import android.os.Bundle;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.tutor.batchdetails.tests.create.CreateTestActivity;
import shared.app.core.ui.base.BaseTabFragment;

/**
 * A batch's tests.
 */
public class BatchDetailsTestsFragment extends BaseTabFragment {

    public static final String TAG = "BatchDetailsTestsFragment";

    public interface TestsListener {
    }

    public static BatchDetailsTestsFragment newInstance(BatchList batch, BatchCoownerSettings coownerSettings) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("batch", batch);
        arguments.putParcelable("coownerSettings", coownerSettings);
        BatchDetailsTestsFragment fragment = new BatchDetailsTestsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setBatch(BatchList batch) {
        requireArguments().putParcelable("batch", batch);
    }

    public void onAddTestClicked(String source) {
        startActivity(new Intent(requireContext(), CreateTestActivity.class)
                .putExtra("param_batch_details", requireArguments().<BatchList>getParcelable("batch")).putExtra("PARAM_SOURCE", source));
    }

    @Override
    protected boolean mayAdd() {
        // Reads the batch stored most recently, so a setBatch call changes who counts as the
        // owner.
        return mayManage(requireArguments().<BatchList>getParcelable("batch").getOwnerId(), getCoownerSettings().getTestPermission());
    }
}

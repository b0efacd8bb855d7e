/*
 * Builds a batch's assignments tab from the batch code, id, owner id and co-owner settings, all
 * kept in the fragment arguments. Those arguments feed two things: the add action, which opens
 * CreateHomeworkActivity with the batch code and id, and mayAdd, which passes the owner id and the
 * homework management permission to mayManage.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.content.Intent;
import android.os.Bundle;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.tutor.batchdetails.homework.create.CreateHomeworkActivity;
import shared.app.core.ui.base.BaseTabFragment;

/**
 * A batch's assignments.
 */
public class HomeworkFragment extends BaseTabFragment {

    public static final String TAG = "HomeworkFragment";

    public interface HomeworkListener {
    }

    public static HomeworkFragment newInstance(String batchCode, int batchId, int ownerId, BatchCoownerSettings coownerSettings) {
        Bundle arguments = new Bundle();
        arguments.putString("batchCode", batchCode);
        arguments.putInt("batchId", batchId);
        arguments.putInt("ownerId", ownerId);
        arguments.putParcelable("coownerSettings", coownerSettings);
        HomeworkFragment fragment = new HomeworkFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /** Shows the assignments again, as after one was created. */
    public void refresh() {
        showContent();
    }

    public void onAddHomeworkClicked() {
        // The extra keys must match what CreateHomeworkActivity reads, PARAM_BATCH_CODE and
        // PARAM_BATCH_ID, both taken from the arguments set in newInstance.
        startActivity(new Intent(requireContext(), CreateHomeworkActivity.class)
                .putExtra("PARAM_BATCH_CODE", requireArguments().getString("batchCode")).putExtra("PARAM_BATCH_ID", requireArguments().getInt("batchId")));
    }

    @Override
    protected boolean mayAdd() {
        // Owner id 0 is what getInt returns when the argument is absent, so newInstance must have
        // supplied it.
        return mayManage(requireArguments().getInt("ownerId"), getCoownerSettings().getHomeworkManagementPermission());
    }
}

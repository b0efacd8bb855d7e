/*
 * Sets up a batch's video tab from the batch, its co-owner settings and a free-resource flag, all
 * stored as fragment arguments. The stored batch is passed whole to AddResourceActivity. Its owner
 * id, together with the resource management permission, decides mayAdd.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.content.Intent;
import android.os.Bundle;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.tutor.batchdetails.resources.add.AddResourceActivity;
import shared.app.core.ui.base.BaseTabFragment;

/**
 * A batch's videos.
 */
public class ResourcesFragment extends BaseTabFragment {

    public static final String TAG = "ResourcesFragment";

    public interface ResourcesListener {
    }

    public static ResourcesFragment newInstance(BatchList batch, BatchCoownerSettings coownerSettings, boolean isFreeResource) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("batch", batch);
        arguments.putParcelable("coownerSettings", coownerSettings);
        arguments.putBoolean("isFreeResource", isFreeResource);
        ResourcesFragment fragment = new ResourcesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void onAddResourceClicked() {
        // param_batch_details carries the whole BatchList parcel from the arguments, the key
        // AddResourceActivity takes.
        startActivity(new Intent(requireContext(), AddResourceActivity.class)
                .putExtra("param_batch_details", requireArguments().<BatchList>getParcelable("batch")));
    }

    @Override
    protected boolean mayAdd() {
        // The owner id is read from the stored batch itself rather than from a separate argument,
        // as the homework tab does.
        return mayManage(requireArguments().<BatchList>getParcelable("batch").getOwnerId(), getCoownerSettings().getResourceManagementPermission());
    }
}

/*
 * Tab fragment for a batch's study material. newInstance packs the batch, co-owner settings,
 * free-resource flag and folder id into the arguments Bundle, where they survive the fragment
 * being recreated.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.os.Bundle;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import shared.app.core.ui.base.BaseTabFragment;

/**
 * A batch's study material, in its folders.
 */
public class StudyMaterialFragment extends BaseTabFragment {

    public static final String TAG = "StudyMaterialFragment";

    public interface StudyMaterialListener {
    }

    /**
     * The keys written here are the ones the fragment must read back. The batch and settings go in
     * as Parcelables and the flag and folder id as primitives.
     */
    public static StudyMaterialFragment newInstance(BatchList batch, BatchCoownerSettings coownerSettings, boolean isFreeResource, int folderId) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("batch", batch);
        arguments.putParcelable("coownerSettings", coownerSettings);
        arguments.putBoolean("isFreeResource", isFreeResource);
        arguments.putInt("folderId", folderId);
        StudyMaterialFragment fragment = new StudyMaterialFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}

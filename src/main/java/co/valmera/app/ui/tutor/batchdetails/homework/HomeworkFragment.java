package co.valmera.app.ui.tutor.batchdetails.homework;

import android.os.Bundle;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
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
}

/*
 * A student's attendance tab in a batch. newInstance packs the batch code, batch id and co-owner
 * settings into the arguments, and setListener stores an AttendanceListener, an interface that
 * declares no methods.
 */
package co.valmera.app.ui.student.attendance;

import android.os.Bundle;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import shared.app.core.ui.base.BaseTabFragment;

/**
 * A student's attendance in a batch.
 */
public class StudentAttendanceFragment extends BaseTabFragment {

    public static final String TAG = "StudentAttendanceFragment";

    public interface AttendanceListener {
    }

    private AttendanceListener listener;

    public static StudentAttendanceFragment newInstance(String batchCode, int batchId, BatchCoownerSettings coownerSettings) {
        Bundle arguments = new Bundle();
        arguments.putString("batchCode", batchCode);
        arguments.putInt("batchId", batchId);
        // putParcelable accepts only Parcelable values, so BatchCoownerSettings has to implement
        // Parcelable.
        arguments.putParcelable("coownerSettings", coownerSettings);
        StudentAttendanceFragment fragment = new StudentAttendanceFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(AttendanceListener listener) {
        this.listener = listener;
    }
}

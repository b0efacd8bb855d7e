/*
 * Keeps a student tab's settings in fragment arguments and shows a heading for the chosen list
 * type. One factory describes a batch by share message, code, id and owner; the other describes a
 * course by its id. Both start on the current-students list. showStudentList switches the type and
 * redraws, while updateBatchDetails only rewrites the code and owner.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.os.Bundle;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.utils.ChatConstants.StudentListType;
import co.valmera.cef.R;
import shared.app.core.ui.base.BaseTabFragment;

/**
 * A batch's students: those in it, or those asking to join (StudentListType).
 */
public class BatchStudentFragment extends BaseTabFragment {

    public static BatchStudentFragment newInstance(String shareMessage, String batchCode, int batchId, int ownerId,
                                                   boolean isOnlineBatch, BatchCoownerSettings coownerSettings) {
        Bundle arguments = new Bundle();
        arguments.putString("shareMessage", shareMessage);
        arguments.putString("batchCode", batchCode);
        arguments.putInt("batchId", batchId);
        arguments.putInt("ownerId", ownerId);
        arguments.putBoolean("isOnlineBatch", isOnlineBatch);
        arguments.putParcelable("coownerSettings", coownerSettings);
        // Both factories set CURRENT, so getContent has a list type before any showStudentList
        // call.
        arguments.putInt("listType", StudentListType.CURRENT.getValue());
        BatchStudentFragment fragment = new BatchStudentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static BatchStudentFragment newInstance(boolean isOnline, int courseId, BatchCoownerSettings coownerSettings) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isOnlineBatch", isOnline);
        arguments.putInt("courseId", courseId);
        arguments.putParcelable("coownerSettings", coownerSettings);
        arguments.putInt("listType", StudentListType.CURRENT.getValue());
        BatchStudentFragment fragment = new BatchStudentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void showStudentList(int listType) {
        requireArguments().putInt("listType", listType);
        showContent();
    }

    public void updateBatchDetails(String batchCode, int ownerId) {
        requireArguments().putString("batchCode", batchCode);
        // Nothing is redrawn; only the stored arguments change.
        requireArguments().putInt("ownerId", ownerId);
    }

    @Override
    protected String getContent() {
        // Any value other than REQUESTED, including CURRENT, gives the current-students heading.
        return getString(requireArguments().getInt("listType") == StudentListType.REQUESTED.getValue()
                ? R.string.requested_students : R.string.current_students);
    }
}

/*
 * A course's updates tab. newInstance stores the course id and name as arguments, and Listener
 * gives the host a single onDataUpdated callback.
 */
package co.valmera.app.ui.common.videostore.batchdetail.updates;

import android.os.Bundle;

import shared.app.core.ui.base.BaseTabFragment;

/**
 * The updates a course's creator posts.
 */
public class UpdatesFragment extends BaseTabFragment {

    public interface Listener {
        void onDataUpdated();
    }

    public static UpdatesFragment newInstance(int courseId, String courseName) {
        Bundle arguments = new Bundle();
        arguments.putInt("courseId", courseId);
        arguments.putString("courseName", courseName);
        UpdatesFragment fragment = new UpdatesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}

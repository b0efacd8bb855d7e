package co.valmera.app.ui.tutor.batchdetails.students;

import shared.app.core.ui.base.BaseTabFragment;

/**
 * The students tab, as a screen asks for it to be opened (TAG).
 */
public class StudentsFragment extends BaseTabFragment {

    public static final String TAG = "StudentsFragment";

    public interface StudentsListener {
    }
}

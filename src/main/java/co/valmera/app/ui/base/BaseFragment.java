package co.valmera.app.ui.base;

import androidx.fragment.app.Fragment;

/**
 * A page of a screen whose data loads the first time the page is shown.
 */
public abstract class BaseFragment extends Fragment {

    private boolean dataLoaded;

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void loadData() {
        dataLoaded = true;
    }
}

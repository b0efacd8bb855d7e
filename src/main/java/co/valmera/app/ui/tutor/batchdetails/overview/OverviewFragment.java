/*
 * Shows a batch's name followed by one line per class timing, both read from the fragment
 * arguments each time getContent runs. setBatch and setTimings overwrite those arguments, but only
 * setTimings and refresh redraw. The second newInstance takes the timings from the batch itself
 * and adds co-owner settings. The view loads its own data when created unless it is already
 * loaded, while reloadOverview always loads.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import shared.app.core.ui.base.BaseTabFragment;

/**
 * A batch's overview: its name and class timings.
 */
public class OverviewFragment extends BaseTabFragment {

    public static final String TAG = "OverviewFragment";

    public interface OverviewListener {
    }

    public static OverviewFragment newInstance(BatchList batch, ArrayList<Timing> timings) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("batch", batch);
        arguments.putParcelableArrayList("timings", timings);
        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The other factory has already set the arguments bundle, so the co-owner settings are added
     * into that same bundle.
     */
    public static OverviewFragment newInstance(BatchList batch, BatchCoownerSettings coownerSettings) {
        OverviewFragment fragment = newInstance(batch, batch.getTimings());
        fragment.requireArguments().putParcelable("coownerSettings", coownerSettings);
        return fragment;
    }

    public void setBatch(BatchList batch) {
        // Nothing is redrawn here; the new name appears on the next setTimings or refresh.
        requireArguments().putParcelable("batch", batch);
    }

    public void setTimings(ArrayList<Timing> timings) {
        requireArguments().putParcelableArrayList("timings", timings);
        showContent();
    }

    /** Shows the batch as it is now. */
    public void refresh() {
        showContent();
    }

    public void reloadOverview() {
        loadData();
    }

    /** The first page, which the pager shows without selecting it: it loads itself. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips loading when data is already loaded, as when the view is created again for the
        // same fragment.
        if (!isDataLoaded()) loadData();
    }

    @Override
    protected String getContent() {
        // The name is trimmed. Example: a batch named " Maths A " with two timings gives "Maths A"
        // and then each timing on its own line, as Timing's toString renders it.
        StringBuilder content = new StringBuilder(requireArguments().<BatchList>getParcelable("batch").getName().trim());
        ArrayList<Timing> timings = requireArguments().getParcelableArrayList("timings");
        // Absent timings give the name alone.
        for (Timing timing : timings == null ? new ArrayList<Timing>() : timings) {
            content.append('\n').append(timing);
        }
        return content.toString();
    }
}

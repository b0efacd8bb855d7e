package shared.app.core.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.main.ui.tutor.batchdetails.BatchDetailsView;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.utils.ChatConstants.YesNoFlag;
import co.valmera.cef.R;

/**
 * A tab of a batch's details: it shows what it holds once its data is loaded. A loaded tab the
 * tutor may add to shows the tutor screen's add button.
 */
public abstract class BaseTabFragment extends BaseFragment {

    protected TextView tvContent;
    protected LinearLayout llItems;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_batch_tab, container, false);
        tvContent = view.findViewById(R.id.tv_tab_content);
        llItems = view.findViewById(R.id.ll_tab_items);
        showContent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showAddAction();
    }

    @Override
    public void loadData() {
        super.loadData();
        showContent();
        showAddAction();
    }

    /** Shown after the screen's own page change, which hides the add button first. */
    private void showAddAction() {
        if (isDataLoaded() && mayAdd() && getView() != null && getActivity() instanceof BatchDetailsView) {
            getView().post(() -> ((BatchDetailsView) requireActivity()).setFabVisible(true));
        }
    }

    /** Whether the tutor may add to this tab; a tab without an add action says no. */
    protected boolean mayAdd() {
        return false;
    }

    /** The batch's owner, or a co-owner whose permission for this tab is YES. */
    protected boolean mayManage(int ownerId, int coownerPermission) {
        return ValmeraApplication.getInstance().getComponent().dataManager().getCurrentUserId() == ownerId
                || coownerPermission == YesNoFlag.YES.getValue();
    }

    /** What a co-owner may do in the batch: empty (no permission) for others. */
    protected BatchCoownerSettings getCoownerSettings() {
        BatchCoownerSettings settings = requireArguments().getParcelable("coownerSettings");
        return settings != null ? settings : new BatchCoownerSettings();
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        requireArguments().putParcelable("coownerSettings", coownerSettings);
    }

    /** Shows the page's content, or that it is still loading. */
    protected void showContent() {
        if (tvContent != null) tvContent.setText(isDataLoaded() ? getContent() : getString(R.string.loading));
    }

    /** What the page holds. */
    protected String getContent() {
        return getString(R.string.tab_empty);
    }
}

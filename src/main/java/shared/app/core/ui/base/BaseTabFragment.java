package shared.app.core.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.cef.R;

/**
 * A tab of a batch's details: it shows what it holds once its data is loaded.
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
    public void loadData() {
        super.loadData();
        showContent();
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

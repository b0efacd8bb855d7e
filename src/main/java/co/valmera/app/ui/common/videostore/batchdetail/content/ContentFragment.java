/*
 * Lists a course's content pieces as text rows inside the tab's item container. loadData fetches
 * the content for the courseId argument, replaces the held list, and then runs the base loadData
 * and tells the host through onContentUpdated. showContent rebuilds the rows from that list, and a
 * tap passes the piece to the host's openContent along with the course amount the host reports.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.videostore.content.ContentBaseModel;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.cef.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import shared.app.core.ui.base.BaseTabFragment;

/**
 * A course's content, as the backend holds it; a tapped piece opens.
 */
public class ContentFragment extends BaseTabFragment {

    /**
     * The host activity must implement this, because onAttach casts the context to it and a host
     * that does not throws ClassCastException.
     */
    public interface Listener {
        void onContentUpdated();

        boolean isOnlineCourse();

        void onScrollVisibilityChanged(boolean visible);

        long getCourseAmount();

        void openFolder(int folderId, long amount, int courseId, String title);

        void openContent(int courseId, ContentBaseModel content, long amount, String title);
    }

    /**
     * The list is cleared and refilled in place on each successful fetch; a failed fetch leaves it
     * as it was.
     */
    private final ArrayList<ContentBaseModel> contents = new ArrayList<>();
    private Listener listener;

    public static ContentFragment newInstance(int contentFolderId, int courseId) {
        Bundle arguments = new Bundle();
        arguments.putInt("folderId", contentFolderId);
        arguments.putInt("courseId", courseId);
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    /** Fetches the content again. */
    @Override
    public void loadData() {
        // A result that arrives after the fragment is detached is dropped by the isAdded check
        // before the list or the host is touched; errors are only logged.
        ValmeraApplication.getInstance().getComponent().dataManager().getCourseContent(requireArguments().getInt("courseId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    if (!isAdded()) return;
                    contents.clear();
                    contents.addAll(loaded);
                    // The list is filled before the base loadData runs and before the host is
                    // notified, so both see the new content.
                    super.loadData();
                    listener.onContentUpdated();
                }, ErrorLogger::logException);
    }

    public void reloadContent() {
        loadData();
    }

    /** Shown again: the content list is shown from the top. */
    public void onTabSelected() {
        listener.onScrollVisibilityChanged(true);
    }

    @Override
    protected void showContent() {
        super.showContent();
        // llItems is null until the tab's view exists, and then there is nothing to draw.
        if (llItems == null) return;
        llItems.removeAllViews();
        // Until isDataLoaded is true, the loop runs over an empty list, so no rows appear; after
        // that there is one row per piece, in list order.
        for (ContentBaseModel content : isDataLoaded() ? contents : new ArrayList<ContentBaseModel>()) {
            TextView row = new TextView(requireContext());
            row.setText(content.getTitle());
            row.setPadding(0, 24, 0, 24);
            // The course id and the amount are read when the row is tapped, not when it is built,
            // so the amount is whatever the host reports at that moment.
            row.setOnClickListener(v -> listener.openContent(requireArguments().getInt("courseId"), content,
                    listener.getCourseAmount(), content.getTitle()));
            llItems.addView(row);
        }
    }

    @Override
    protected String getContent() {
        // While the list is empty this returns the tab_empty text; once the list holds anything it
        // returns an empty string.
        return contents.isEmpty() ? getString(R.string.tab_empty) : "";
    }
}

/*
 * Keeps an in-memory list of notices, newest inserted first, and draws it as text rows in the tab
 * container. One factory sets the fragment up for a batch (code, owner and co-owner settings); the
 * other sets it up for an online course (isOnline flag and course id). The isOnline argument
 * decides which listener callback a tap reaches. Add, edit and remove calls from the host find
 * notices by id and redraw. mayAdd ties the add action to the owner id and the co-owner
 * announcement permission.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.tutor.batchdetails.announcements.create.CreateNoticeActivity;
import co.valmera.cef.R;
import shared.app.core.ui.base.BaseTabFragment;

/**
 * A batch's announcements: the ones it holds, each opening its preview when tapped.
 */
public class AnnouncementHistoryFragment extends BaseTabFragment {

    public static final String TAG = "AnnouncementHistoryFragment";

    /**
     * Both methods default to doing nothing, so a host can override only the one its mode uses.
     */
    public interface AnnouncementListener {
        default void openAnnouncementPreview(NoticeHistoryItem item) {
        }

        /** A notice of an online course was tapped. */
        default void onAnnouncementClicked(NoticeHistoryItem item) {
        }
    }

    private final ArrayList<NoticeHistoryItem> notices = new ArrayList<>();
    /**
     * Set only when the attached context implements AnnouncementListener.
     */
    private AnnouncementListener listener;

    public static AnnouncementHistoryFragment newInstance(String batchCode, int ownerId, BatchCoownerSettings coownerSettings) {
        Bundle arguments = new Bundle();
        arguments.putString("batchCode", batchCode);
        arguments.putInt("ownerId", ownerId);
        arguments.putParcelable("coownerSettings", coownerSettings);
        AnnouncementHistoryFragment fragment = new AnnouncementHistoryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * This form stores neither batchCode nor ownerId, so later getInt reads of ownerId return 0.
     */
    public static AnnouncementHistoryFragment newInstance(boolean isOnline, int courseId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isOnline", isOnline);
        arguments.putInt("courseId", courseId);
        AnnouncementHistoryFragment fragment = new AnnouncementHistoryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AnnouncementListener) listener = (AnnouncementListener) context;
    }

    /**
     * Writes into the existing arguments bundle, so later reads by onAddNoticeClicked and mayAdd
     * see the new values.
     */
    public void updateBatchDetails(String batchCode, int ownerId) {
        requireArguments().putString("batchCode", batchCode);
        requireArguments().putInt("ownerId", ownerId);
    }

    public void onAddNoticeClicked() {
        startActivity(new Intent(requireContext(), CreateNoticeActivity.class).putExtra("PARAM_BATCH_CODE", requireArguments().getString("batchCode")));
    }

    @Override
    protected boolean mayAdd() {
        // mayManage is given the owner id and the co-owner announcement permission; with no
        // ownerId stored, getInt supplies 0.
        return mayManage(requireArguments().getInt("ownerId"), getCoownerSettings().getAnnouncementPermission());
    }

    /** A notice that was edited. */
    public void onAnnouncementChanged(NoticeHistoryItem item) {
        updateNotice(item);
    }

    /** A sent notice that is no longer in the history. */
    public void moveToUpcoming(NoticeHistoryItem item) {
        removeNotice(item);
    }

    public void addNewAnnouncement(NoticeHistoryItem item) {
        // Inserting at index 0 puts the newest notice at the top of the drawn list.
        notices.add(0, item);
        showContent();
    }

    public void removeNotice(NoticeHistoryItem item) {
        // An id that is not in the list changes nothing, but the rows are still redrawn.
        int index = indexOf(item);
        if (index >= 0) notices.remove(index);
        showContent();
    }

    public void updateNotice(NoticeHistoryItem item) {
        int index = indexOf(item);
        if (index >= 0) notices.set(index, item);
        showContent();
    }

    /**
     * Returns the first position whose notice id matches; for example, ids [7, 3, 5] and an item
     * with id 3 give 1, and an unknown id gives -1.
     */
    private int indexOf(NoticeHistoryItem item) {
        for (int i = 0; i < notices.size(); i++) {
            if (notices.get(i).getNoticeId() == item.getNoticeId()) return i;
        }
        return -1;
    }

    @Override
    protected void showContent() {
        super.showContent();
        if (llItems == null) return;
        llItems.removeAllViews();
        // Before isDataLoaded is true no rows are drawn, even if notices were added.
        for (NoticeHistoryItem notice : isDataLoaded() ? notices : new ArrayList<NoticeHistoryItem>()) {
            TextView row = new TextView(requireContext());
            row.setText(notice.getMessage());
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(v -> {
                // isOnline is read at tap time; the batch factory never sets it, so getBoolean
                // gives false and the tap opens the preview.
                if (requireArguments().getBoolean("isOnline")) {
                    listener.onAnnouncementClicked(notice);
                } else {
                    listener.openAnnouncementPreview(notice);
                }
            });
            llItems.addView(row);
        }
    }

    @Override
    protected String getContent() {
        // While the list is empty this returns the no_announcements text; otherwise it returns an
        // empty string.
        return notices.isEmpty() ? getString(R.string.no_announcements) : "";
    }
}

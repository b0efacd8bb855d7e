/*
 * Lists a student's answers by file name. At most three show until setShowAll(true); after that
 * getItemCount covers the whole list. Rows reuse the attachment layout with its remove icon
 * hidden. A tap reaches OnAttachmentClickListener only once setPermissionGranted(true) has been
 * called; before that, taps do nothing. setAnswers swaps in a new list and redraws every row.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.cef.R;

/**
 * A student's answers to an assignment of a batch: the first three, or all of them.
 */
public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AnswerViewHolder> {

    public interface OnAttachmentClickListener {
        void onAttachmentClicked(Attachment attachment);
    }

    private final Context context;
    private final OnAttachmentClickListener listener;
    private ArrayList<Attachment> answers;
    private boolean showAll;
    private boolean permissionGranted;

    public AttachmentsAdapter(Context context, ArrayList<Attachment> answers, String batchId, OnAttachmentClickListener listener) {
        this.context = context;
        this.answers = answers;
        this.listener = listener;
    }

    public void setAnswers(ArrayList<Attachment> answers) {
        this.answers = answers;
        // Both setAnswers and setShowAll can change the item count, so a full refresh is used
        // rather than per-item notifications.
        notifyDataSetChanged();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    /** Whether the answers can be opened: the storage they download to is allowed. */
    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
        Attachment answer = answers.get(position);
        holder.tvName.setText(answer.getFileName());
        // The shared item_attachment layout carries a remove icon, but answers are read-only here,
        // so it is hidden on every bind.
        holder.itemView.findViewById(R.id.iv_remove).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Unlike HomeworkAttachmentAdapter, a tap without permission is dropped silently
            // instead of prompting.
            if (permissionGranted) listener.onAttachmentClicked(answer);
        });
    }

    @Override
    public int getItemCount() {
        // Example: five answers give 3 rows while collapsed and 5 once showAll is set; two answers
        // give 2 rows either way.
        return showAll ? answers.size() : Math.min(3, answers.size());
    }

    static class AnswerViewHolder extends RecyclerView.ViewHolder {

        final TextView tvName;

        AnswerViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_attachment_name);
        }
    }
}

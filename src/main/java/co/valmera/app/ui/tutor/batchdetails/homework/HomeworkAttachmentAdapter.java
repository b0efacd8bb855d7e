/*
 * Lists attachments in a RecyclerView and labels each one with its upper-case file extension, its
 * file name, and a marker when getIsUploaded is 2. Each row uses the local path over the URL, both
 * for the label and for opening. A tap goes to onPermissionCheck until setPermissionGranted(true)
 * is called. After that it opens the local file through FileUtils or hands the URL to ACTION_VIEW.
 * The remove icon shows only for a non-student in edit mode, and its tap goes to the
 * AttachmentActionListener. updateItem writes into the same list that was passed to the
 * constructor.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwPresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwView;
import co.valmera.app.utils.FileUtils;
import co.valmera.cef.R;

/**
 * The files attached to a review: a tap opens one (storage permission first), and a tutor editing
 * the review can remove one. A failed upload is marked.
 */
public class HomeworkAttachmentAdapter extends RecyclerView.Adapter<HomeworkAttachmentAdapter.AttachmentViewHolder> {

    /**
     * setListener is expected before any row is tapped, since both click handlers call the
     * listener directly.
     */
    public interface AttachmentActionListener {
        void onAttachmentRemoved(Attachment attachment);

        /**
         * Called on a row tap while permissionGranted is false, in place of opening the file.
         */
        void onPermissionCheck();
    }

    private final Context context;
    private final ArrayList<Attachment> items;
    private final StudentHwPresenter<StudentHwView> presenter;
    private final boolean removable;
    private AttachmentActionListener listener;
    /**
     * Starts false, so taps only ask for permission until the host reports it granted.
     */
    private boolean permissionGranted;

    public HomeworkAttachmentAdapter(Context context, ArrayList<Attachment> items, StudentHwPresenter<StudentHwView> presenter,
                                     boolean isStudent, boolean isEditable) {
        this.context = context;
        this.items = items;
        this.presenter = presenter;
        // Removal needs isEditable true and isStudent false; any other combination hides the
        // remove icon on every row.
        this.removable = isEditable && !isStudent;
    }

    public void setListener(AttachmentActionListener listener) {
        this.listener = listener;
    }

    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    /** The attachment as it now is, such as after its upload. */
    public void updateItem(int index, Attachment attachment) {
        // index must be a current position: set replaces the entry and notifyItemChanged rebinds
        // only that row.
        items.set(index, attachment);
        notifyItemChanged(index);
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttachmentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
        Attachment attachment = items.get(position);
        // A non-empty local path wins over the URL, so a file picked on the device keeps its own
        // name both before and after its upload.
        String path = TextUtils.isEmpty(attachment.getLocalPath()) ? attachment.getUrl() : attachment.getLocalPath();
        // getFileExtension gives the text after the last dot in lower case, an empty string when
        // there is no dot, and null only for a null path.
        String extension = presenter.getFileExtension(path);
        // Example: a path ending in /notes.pdf with getIsUploaded 2 shows "PDF  notes.pdf  (upload
        // failed)". The name is whatever follows the last slash, or the whole path when there is
        // no slash.
        holder.tvName.setText(String.format("%s  %s%s", extension == null ? "" : extension.toUpperCase(),
                path.substring(path.lastIndexOf('/') + 1), attachment.getIsUploaded() == 2 ? "  (upload failed)" : ""));
        holder.ivRemove.setVisibility(removable ? View.VISIBLE : View.GONE);
        // The listener receives the attachment captured at bind time, not a position, so after
        // updateItem the rebind hands over the new object.
        holder.ivRemove.setOnClickListener(v -> listener.onAttachmentRemoved(attachment));
        holder.itemView.setOnClickListener(v -> {
            // Permission is read when the tap happens, so setPermissionGranted takes effect
            // without rebinding.
            if (!permissionGranted) {
                listener.onPermissionCheck();
            } else if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                FileUtils.openFile(context, new File(attachment.getLocalPath()));
            } else {
                // With no local copy, the URL is opened by whichever app handles ACTION_VIEW for
                // it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AttachmentViewHolder extends RecyclerView.ViewHolder {

        final TextView tvName;
        final ImageView ivRemove;

        AttachmentViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_attachment_name);
            ivRemove = itemView.findViewById(R.id.iv_remove);
        }
    }
}

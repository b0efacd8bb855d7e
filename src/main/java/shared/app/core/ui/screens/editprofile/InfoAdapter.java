/*
 * Renders each InfoItemModel of a profile section as a labelled row. By the item's type the row is
 * either a text field or a file row, and the item's flag decides whether it is editable. Typed
 * text is written into the item itself and reported through EditProfileView.updateItem. In file
 * rows, pick goes to the file picker, while open and clear go to the view. The item list is shared
 * with the caller and changed in place.
 */
package shared.app.core.ui.screens.editprofile;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.studentprofile.info.InfoItemModel;
import co.valmera.app.utils.ChatConstants.FieldType;
import co.valmera.app.utils.ChatConstants.YesNoFlag;
import co.valmera.cef.R;
import droidninja.filepicker.FilePickerBuilder;

/**
 * The fields of a profile section: an editable value can be typed; a file field picks a file (the
 * picker answers to the row's position as request code), opens it and removes it.
 */
public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {

    /**
     * This is the caller's list, so typing writes values straight into its items.
     */
    private final ArrayList<InfoItemModel> items;
    private final Activity activity;
    private final EditProfileView view;

    public InfoAdapter(ArrayList<InfoItemModel> items, Activity activity, EditProfileView view) {
        this.items = items;
        this.activity = activity;
        this.view = view;
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        InfoViewHolder holder = new InfoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_info, parent, false));
        // The watcher is added once per holder, when it is created, and finds its item through the
        // holder's current position. That way a recycled row never carries more than one watcher.
        holder.etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is looked up at the time of the change, so the watcher follows
                // whichever item the row is bound to now.
                int position = holder.getAdapterPosition();
                // Binding calls setText, which fires this watcher. The text then equals the item's
                // value, so the bind is not reported as an edit. NO_POSITION covers a row that is
                // being removed.
                if (position == RecyclerView.NO_POSITION || TextUtils.equals(s, items.get(position).getValue())) return;
                InfoItemModel item = items.get(position);
                item.setValue(s.toString());
                // Changes that come from typing pass false as hasToNotify.
                view.updateItem(position, item, false);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
        InfoItemModel item = items.get(position);
        // For example, a FILE item whose editable flag is not YES shows its file name and an open
        // button, but no pick or clear button.
        boolean editable = item.getIsValueEditable() == YesNoFlag.YES.getValue();
        boolean file = item.getType() == FieldType.FILE.getValue();
        holder.tvLabel.setText(item.getSubSectionName());
        holder.etValue.setVisibility(file ? View.GONE : View.VISIBLE);
        // The text field is filled even for file rows, where it is hidden. The watcher check above
        // keeps this from being reported.
        holder.etValue.setText(item.getValue());
        holder.etValue.setEnabled(editable);
        holder.llFile.setVisibility(file ? View.VISIBLE : View.GONE);
        // Only the part after the last '/' is shown: a value of docs/2/report.pdf shows
        // report.pdf. A value without a '/' shows in full, because lastIndexOf gives -1 and
        // substring then starts at 0.
        holder.tvFileName.setText(TextUtils.isEmpty(item.getValue()) ? "No file" : item.getValue().substring(item.getValue().lastIndexOf('/') + 1));
        holder.bPick.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The position is read on tap rather than at bind, so a row that has moved since binding
        // still passes its current position as the request code.
        holder.bPick.setOnClickListener(v -> FilePickerBuilder.getInstance().setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme).pickFile(activity, holder.getAdapterPosition()));
        holder.bOpen.setVisibility(TextUtils.isEmpty(item.getValue()) ? View.GONE : View.VISIBLE);
        // Open captures the item bound now. Clear, by contrast, looks up the position when it is
        // tapped.
        holder.bOpen.setOnClickListener(v -> view.openAttachment(item));
        // Clear shows only for an editable item that has a value. The clearing itself is left to
        // the view's resetItem.
        holder.bClear.setVisibility(editable && !TextUtils.isEmpty(item.getValue()) ? View.VISIBLE : View.GONE);
        holder.bClear.setOnClickListener(v -> view.resetItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvLabel;
        public final EditText etValue;
        public final View llFile;
        public final TextView tvFileName;
        public final View bPick;
        public final View bOpen;
        public final View bClear;

        InfoViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tv_label);
            etValue = itemView.findViewById(R.id.et_value);
            llFile = itemView.findViewById(R.id.ll_file);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            bPick = itemView.findViewById(R.id.b_pick);
            bOpen = itemView.findViewById(R.id.b_open);
            bClear = itemView.findViewById(R.id.b_clear);
        }
    }
}

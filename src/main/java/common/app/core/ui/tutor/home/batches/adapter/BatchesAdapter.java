/*
 * Shows batches as rows with each batch's trimmed name and its course name, and passes the tapped
 * row's batch to the Listener. The adapter keeps the list it is given as its own. updateBatches
 * either appends a page to that list or replaces its contents, then redraws.
 */
package common.app.core.ui.tutor.home.batches.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.batchV2.BatchesListingModel.BatchNew;
import co.valmera.cef.R;

/**
 * The rows of a batch list; a tap opens the batch.
 */
public class BatchesAdapter extends RecyclerView.Adapter<BatchesAdapter.BatchViewHolder> {

    public interface Listener {
        void onBatchClick(BatchNew batch);
    }

    /**
     * This is the caller's own list, so updateBatches clears and extends the same list the caller
     * holds.
     */
    private final ArrayList<BatchNew> batches;
    private final Listener listener;

    public BatchesAdapter(ArrayList<BatchNew> batches, Listener listener) {
        this.batches = batches;
        this.listener = listener;
    }

    /** Shows the page after the ones shown, or instead of them on a reset. */
    public void updateBatches(ArrayList<BatchNew> page, boolean reset) {
        // With reset, only the new page remains. Without it, the page follows the rows already
        // shown: for example, 20 shown plus a page of 10 gives 30.
        if (reset) batches.clear();
        batches.addAll(page);
        // Every row is bound again, since the changed positions are not worked out.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BatchViewHolder holder, int position) {
        BatchNew batch = batches.get(position);
        // Each batch needs a name, because trim is called on it directly.
        holder.tvBatchName.setText(batch.getBatchName().trim());
        holder.tvCourseName.setText(batch.getCourseName());
        // The listener is replaced on each bind, so a recycled row reports the batch bound to it
        // last.
        holder.itemView.setOnClickListener(v -> listener.onBatchClick(batch));
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    public static class BatchViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvBatchName;
        public final TextView tvCourseName;

        BatchViewHolder(View itemView) {
            super(itemView);
            tvBatchName = itemView.findViewById(R.id.tv_batch_name);
            tvCourseName = itemView.findViewById(R.id.tv_course_name);
        }
    }
}

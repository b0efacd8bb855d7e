/*
 * Lists states by name in a RecyclerView and gives the selected one the activated background.
 * Selection is compared by key, so a different States object with the same key counts as selected.
 * A tap replaces the selection, reports it to the listener and redraws every row so the old
 * highlight clears.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States;
import co.valmera.cef.R;

/**
 * The states a buyer picks from, the picked one marked.
 */
public class ImageLoaderAdapter extends RecyclerView.Adapter<ImageLoaderAdapter.StateViewHolder> {

    public interface OnStateSelectedListener {
        void onStateSelected(States state);
    }

    private final List<States> states;
    private final OnStateSelectedListener listener;
    /**
     * Changed on each tap; onBindViewHolder compares each row's key against this one.
     */
    private States selected;

    public ImageLoaderAdapter(List<States> states, List<States> allStates, States selected, OnStateSelectedListener listener) {
        this.states = states;
        this.selected = selected;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StateViewHolder holder, int position) {
        States state = states.get(position);
        holder.tvState.setText(state.getName());
        // For example, with rows keyed A and B and a selection keyed B, only the second row gets
        // colorControlActivated and the first stays white.
        holder.tvState.setBackgroundResource(state.getKey().equals(selected.getKey()) ? R.color.colorControlActivated : R.color.white);
        holder.tvState.setOnClickListener(v -> {
            selected = state;
            listener.onStateSelected(state);
            // All rows are rebound because the position of the previously selected row is not
            // stored, so its highlight can only be cleared by a full redraw.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    static class StateViewHolder extends RecyclerView.ViewHolder {

        final TextView tvState;

        StateViewHolder(View itemView) {
            super(itemView);
            tvState = itemView.findViewById(R.id.tv_country);
        }
    }
}

/*
 * A RecyclerView adapter whose rows come from the current `list`, which is either the list given
 * at construction, a search result or `fullList`. Binding gives header rows bold text on the
 * divider colour with no click, and country rows their flag, name and ISO code with a click that
 * reports the country to the listener. A search runs through the Filter: `performFiltering` builds
 * a new list from `fullList` on the Filter's worker thread, and `publishResults` swaps it in on
 * the main thread. `resetList` puts `fullList` back, and every swap ends with
 * `notifyDataSetChanged`.
 */
package app.client.core.ui.screens.signup;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.cef.R;

/**
 * The countries of the picker, under their letter headers; a search shows the countries whose
 * name holds the text, without headers.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> implements Filterable {

    public interface CountryAdapterListener {
        void onCountrySelected(CountryResponse country);
    }

    private final Context context;
    /**
     * Both the search and `resetList` start from this list; the adapter reads it and never changes
     * it.
     */
    private final ArrayList<CountryResponse> fullList;
    private final CountryAdapterListener listener;
    /**
     * This field is reassigned, not copied, so after `resetList` it is the same object as
     * `fullList`.
     */
    private ArrayList<CountryResponse> list;

    public CountryAdapter(Context context, ArrayList<CountryResponse> list, ArrayList<CountryResponse> fullList, CountryAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.fullList = fullList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        // Binding and `getItemCount` both read whichever list is current, so they stay in step
        // after every swap.
        CountryResponse country = list.get(position);
        if (country.isHeader()) {
            holder.tvCountry.setText(country.getCountryname());
            holder.tvCountry.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tvCountry.setBackgroundResource(R.color.colorDivider);
            // Holders are recycled, so a holder that last showed a country would keep its click on
            // a header without this line. The typeface and background are reset on both branches
            // for the same reason.
            holder.tvCountry.setOnClickListener(null);
        } else {
            // Shows the flag, three spaces, the name, and then the ISO code in brackets, for
            // example "Chile (CL)" after the flag.
            holder.tvCountry.setText(country.getCountryFlag() + "   " + country.getCountryname() + " (" + country.getCountryISO() + ")");
            holder.tvCountry.setTypeface(Typeface.DEFAULT);
            holder.tvCountry.setBackgroundResource(R.color.white);
            // The lambda captures the country from this bind, so a recycled holder reports the row
            // it shows now.
            holder.tvCountry.setOnClickListener(v -> listener.onCountrySelected(country));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void resetList() {
        list = fullList;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                ArrayList<CountryResponse> found = new ArrayList<>();
                for (CountryResponse country : fullList) {
                    // Headers never match, so results have no letter rows. An empty query matches
                    // every country, because `contains("")` is true. That gives all countries
                    // without headers, which differs from `resetList`. A null query would throw at
                    // `toString`.
                    if (!country.isHeader() && country.getCountryname().toLowerCase().contains(query.toString().toLowerCase())) {
                        found.add(country);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // Each search produces a fresh ArrayList, so swapping it in leaves `fullList`
                // untouched.
                list = (ArrayList<CountryResponse>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {

        final TextView tvCountry;

        CountryViewHolder(View itemView) {
            super(itemView);
            tvCountry = itemView.findViewById(R.id.tv_country);
        }
    }
}

/*
 * Binds a list of CountryInfo to RecyclerView rows inflated from ccp_item, showing each country's
 * name and flag and passing taps to a CountryClickListener. Flag drawables are found by name on
 * first bind and cached in the CountryInfo, where -1 means not yet looked up.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Locale;

public final class CountryAdapter extends Adapter {

    private int textColor;
    private Context context;
    private List<CountryInfo> countries;
    private CountryClickListener listener;

    CountryAdapter(Context context, List<CountryInfo> countries, CountryClickListener listener, int textColor) {
        this.context = context;
        this.countries = countries;
        this.listener = listener;
        this.textColor = textColor;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ccp_item, parent, false);
        return new CountryViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CountryViewHolder viewHolder = (CountryViewHolder) holder;
        final CountryInfo country = countries.get(position);

        viewHolder.nameView.setText(country.name);
        // A color of 0 falls back to black, so 0 itself can't be chosen.
        int itemTextColor = textColor == 0 ? Color.BLACK : textColor;
        viewHolder.nameView.setTextColor(itemTextColor);

        Context context = this.context;
        // Example: code "DE" looks up the drawable "flag_de", and Locale.ENGLISH keeps the
        // lowercasing independent of the device locale. getIdentifier returns 0 when nothing
        // matches, and that 0 is cached, so the lookup is not repeated.
        if (country.flagResId == -1) {
            try {
                String flagName = "flag_" + country.code.toLowerCase(Locale.ENGLISH);
                country.flagResId = context.getResources().getIdentifier(flagName, "drawable", context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                country.flagResId = -1;
            }
        }
        if (country.flagResId != -1) {
            viewHolder.flagView.setImageResource(country.flagResId);
        }

        // The listener is set on every bind, so it captures this row's country rather than the one
        // the holder first showed.
        viewHolder.container.setOnClickListener(view -> onItemClick(country, view));
    }

    private void onItemClick(CountryInfo country, View view) {
        listener.onItemClicked(country);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }
}

/*
 * Holds the flag, name and container views of one inflated ccp_item row, looked up once by id so
 * that CountryAdapter can bind them without repeated lookups; it also keeps a reference to its
 * adapter.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CountryViewHolder extends ViewHolder {

    ImageView flagView;
    TextView nameView;
    LinearLayout container;

    final CountryAdapter adapter;

    CountryViewHolder(CountryAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        flagView = itemView.findViewById(R.id.flag_image_view);
        nameView = itemView.findViewById(R.id.name_text_view);
        container = itemView.findViewById(R.id.container);
    }
}

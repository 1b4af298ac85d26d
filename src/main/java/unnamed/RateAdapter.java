/*
 * Lists the price items of a ProductEntry's first offer as cards built by RateViewHolder. Each
 * card shows an old and a new price with a currency label, optional high and low figures, and an
 * action button whose text and colour follow item.link. The constructor decides which items
 * appear, and RateViewHolder reads that list when it sizes each card, so items is filled before
 * any holder is created. Pressing the action reports the whole entry and the position to the
 * listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class RateAdapter extends RecyclerView.Adapter {
    MarketListener listener;
    ProductEntry data;
    MainActivity activity;
    List<ModuleItem> items = new ArrayList<>();

    RateAdapter(MainActivity act, ProductEntry _data) {
        activity = act;
        data = _data;
        // Only the first item whose link equals "yes" (ignoring case) is kept; when none matches,
        // every item of offers[0] is shown. For links [no, yes, yes], the list holds just the
        // second item.
        List<ModuleItem> items2 = new ArrayList<>();
        for (ModuleItem item : data.offers.get(0).items) {
            if ("yes".equalsIgnoreCase(item.link)) {
                items2.add(item);
                break;
            }
        }
        items.clear();
        if (items2.size() > 0)
            items.addAll(items2);
        else
            items.addAll(data.offers.get(0).items);
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        else return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RateViewHolder(this, new CardView(activity));
    }

    @SuppressLint("RecyclerView")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        RateViewHolder holder = (RateViewHolder) _holder;

        holder.titleView.setText(items.get(position).id);

        // title and groupName hold the old and new prices as text, and imageUrl holds the currency
        // code that chooses the formatting.
        String oldPrice = items.get(position).title;
        String newPrice = items.get(position).groupName;
        // For "IRR", both prices are divided by 10 before formatting, so a title of "125000"
        // becomes 12500. The values must parse as long, and nothing in this method catches a parse
        // error.
        if ("IRR".equalsIgnoreCase(items.get(position).imageUrl)) {
            oldPrice = String.valueOf(Long.parseLong(items.get(position).title) / 10);
            newPrice = String.valueOf(Long.parseLong(items.get(position).groupName) / 10);
        }
        if ("IRT".equalsIgnoreCase(items.get(position).imageUrl)
                || "IRR".equalsIgnoreCase(items.get(position).imageUrl)) {
            // Both "IRT" and "IRR" prices get locale digit grouping, so 12500 shows as "12,500"
            // under an English locale. Other currencies go through AppUtils.formatDigits instead.
            oldPrice = String.format(Locale.getDefault(), "%,d", Long.parseLong(oldPrice));
            newPrice = String.format(Locale.getDefault(), "%,d", Long.parseLong(newPrice));
        } else {
            oldPrice = AppUtils.formatDigits(oldPrice);
            newPrice = AppUtils.formatDigits(newPrice);
        }

        holder.oldPriceView.setText(oldPrice.concat(" ").concat(AppUtils.getCurrencyLabel(items.get(position).imageUrl)));
        holder.valueView.setText(newPrice.concat(" ").concat(AppUtils.getCurrencyLabel(items.get(position).imageUrl)));
        holder.subtitleView.setText(items.get(position).type + " " + activity.getString(R.string.market));
        // The high and low lines appear only when both createdAt and updatedAt are positive.
        // Otherwise they are hidden, so a recycled card does not keep earlier values.
        if (items.get(position).createdAt > 0 && items.get(position).updatedAt > 0) {
            holder.highView.setVisibility(View.VISIBLE);
            holder.lowView.setVisibility(View.VISIBLE);
            holder.highView.setText(activity.getString(R.string.highDescription) + " " +
                    AppUtils.formatNumber(items.get(position).createdAt));
            holder.lowView.setText(activity.getString(R.string.lowDescription) + " " +
                    AppUtils.formatNumber(items.get(position).updatedAt));
        } else {
            holder.highView.setVisibility(View.GONE);
            holder.lowView.setVisibility(View.GONE);
        }

        if ("yes".equalsIgnoreCase(items.get(position).link)) {
            holder.actionView.setText(activity.getText(R.string.buy));
            AppUtils.setBackground(holder.actionView, AppUtils.getDrawable(R.drawable.button_green_selector));
        } else {
            holder.actionView.setText(activity.getText(R.string.available_soon));
            AppUtils.setBackground(holder.actionView, AppUtils.getDrawable(R.drawable.button_gray_selector));
        }

        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position indexes the items list. This can differ from the item's index in
                // offers[0].items when only the "yes" item was kept.
                listener.onModuleSelected(data, position);
            }
        });
    }
}

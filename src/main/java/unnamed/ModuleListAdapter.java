/*
 * Binds each offer of a ProductEntry into a ModuleCardHolder built on a CardView, with a circular
 * image, and reports card clicks to the MarketListener as a module title plus a path. The same
 * header.type test chooses both the bound texts and the click path, so a new type needs a branch
 * in both places. All binding runs inside one try block, so an offer that throws is logged and the
 * rest of its card keeps whatever it showed before.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

/**
 * One card per offer. Subtitle, status text and badge depend on header.type, and clicking a
 * card opens that offer's detail module.
 */
class ModuleListAdapter extends RecyclerView.Adapter {

    /**
     * The click listeners read data.offers and data.header when the click happens, not when the
     * card is bound.
     */
    ProductEntry data;
    MainActivity activity;
    MarketListener listener;

    ModuleListAdapter(MainActivity act, ProductEntry _data) {
        activity = act;
        data = _data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModuleCardHolder(this, new CardView(activity));
    }

    /**
     * The click listener captures the bind-time position, and the RecyclerView lint check is
     * suppressed for this.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ModuleCardHolder holder2 = (ModuleCardHolder) holder;
        try {
            // Offer images are read by index: entry 0 becomes the caller context and entry 1 the
            // URI. An offer needs at least two images, or the bind throws and is logged.
            new ImageRequestBuilder()
                    .setCallerContext(data.offers.get(position).images.get(0))
                    .setUri(data.offers.get(position).images.get(1))
                    .setHierarchy(new HierarchyBuilder().setCircular().setDefaultAnimation())
                    .into(holder2.image);

            if ("Stickers".equalsIgnoreCase(data.header.type)
                    || "SearchSticker".equalsIgnoreCase(data.header.type)) {
                holder2.subtitle.setText(data.offers.get(position).name);
                // An active value of "yes" in any case shows the bought state in white. Otherwise
                // the title shows the trial text only when remainingDays is above 0 and ownerCount
                // is 0 (for example 3 days and 0 owners), and the buy text in every other case,
                // such as 3 days and 1 owner.
                if (!TextUtils.isEmpty(data.offers.get(position).active)
                        && "yes".equalsIgnoreCase(data.offers.get(position).active)) {
                    holder2.title.setText(R.string.stickerBought);
                    holder2.badge.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_badge_done));
                    holder2.title.setTextColor(Color.WHITE);
                    holder2.badge.setColorFilter(Color.WHITE);
                } else {
                    if (data.offers.get(position).remainingDays > 0 && data.offers.get(position).ownerCount == 0)
                        holder2.title.setText(R.string.trial_state);
                    else
                        holder2.title.setText(R.string.buySticker);
                    holder2.badge.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_badge_market));
                    holder2.title.setTextColor(AppUtils.getColor(R.color.colorPrimary));
                    holder2.badge.setColorFilter(AppUtils.getColor(R.color.colorPrimary));
                }
            } else if ("Groups".equalsIgnoreCase(data.header.type)) {
                // Group cards set only the subtitle; this branch leaves the title and badge
                // untouched.
                holder2.subtitle.setText(data.offers.get(position).title);
            } else if ("Services".equalsIgnoreCase(data.header.type)
                    || "SearchService".equalsIgnoreCase(data.header.type)) {
                holder2.subtitle.setText(data.offers.get(position).name);
                // A state of exactly 1 shows the done state. Any other state shows the trial text
                // when the offer has at least one item, and the buy text when items is null or
                // empty.
                if (data.offers.get(position).state == 1) {
                    holder2.title.setText(R.string.buyModuleDone);
                    holder2.badge.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_badge_done));
                    holder2.title.setTextColor(Color.WHITE);
                    holder2.badge.setColorFilter(Color.WHITE);
                } else {
                    if (data.offers.get(position).items != null &&
                            data.offers.get(position).items.size() > 0)
                        holder2.title.setText(R.string.trial_state);
                    else
                        holder2.title.setText(R.string.buyModule);
                    holder2.badge.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_badge_market));
                    holder2.title.setTextColor(AppUtils.getColor(R.color.colorPrimary));
                    holder2.badge.setColorFilter(AppUtils.getColor(R.color.colorPrimary));
                }
            }

            holder2.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = data.offers.get(position).name;
                    // Stickers and Services use name as the title, while Groups switch to title.
                    // For example, a Stickers offer with id 42 opens
                    // "/modules/sticker_detail/42.jsonp", and an unmatched type gives
                    // "/modules/42.jsonp".
                    String path = "/modules/";

                    if ("Stickers".equalsIgnoreCase(data.header.type)
                            || "SearchSticker".equalsIgnoreCase(data.header.type)) {
                        path += "sticker_detail/";
                    } else if ("Services".equalsIgnoreCase(data.header.type)
                            || "SearchService".equalsIgnoreCase(data.header.type)) {
                        path += "service_detail/";
                    } else if ("Groups".equalsIgnoreCase(data.header.type)) {
                        title = data.offers.get(position).title;
                        path += "group_detail/";
                    }
                    path += data.offers.get(position).id + ".jsonp";
                    listener.openModule(title, path);
                }
            });
        } catch (Exception e) {
            AppUtils.logError(ModuleListAdapter.class, "onBindViewHolder");
            AppUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null entry gives an empty list; a non-null entry must carry a non-null offers list.
        if (data == null) return 0;
        return data.offers.size();
    }
}

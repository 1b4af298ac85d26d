/*
 * Adapts the offers of one product section to grid cells. Each bind resets the cell's corner label
 * and loads the offer's icon or a placeholder. It then fills the caption by the section header
 * type, plus a status text and icon for stickers and services; groups get only a caption. Clicks
 * on the cell's content open the offer through a listener holding the bound index.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

class ModuleListAdapter2 extends RecyclerView.Adapter {

    MarketListener navigator;
    ProductEntry section;
    MainActivity activity;
    /**
     * Set only by the constructor; each new holder uses it to pick the compact or normal cell
     * width.
     */
    private boolean compactMode=false;

    ModuleListAdapter2(MainActivity activity, ProductEntry section, boolean compactMode) {
        this.activity = activity;
        this.section = section;
        this.compactMode = compactMode;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int i) {
        final ModuleItemHolder holder = (ModuleItemHolder) vh;
        try {
            // Reset first so every bind starts from an empty, zero-height label.
            holder.label.setLabelHeight(0);
            holder.label.setLabelText("");

            // At least two icon entries are needed: index 0 becomes the caller context and index 1
            // the image URI. With fewer, a placeholder avatar is shown.
            if (this.section.offers.get(i).icons != null &&
                    this.section.offers.get(i).icons.size() > 1) {
                new ImageRequestBuilder()
                        .setCallerContext(this.section.offers.get(i).icons.get(0))
                        .setUri(this.section.offers.get(i).icons.get(1))
                        .setHierarchy(new HierarchyBuilder().setCircular().setDefaultAnimation())
                        .into(holder.image);
            }else {
                AppUtils.setImage(holder.image,AppUtils.getDrawable(R.drawable.empty_avatar_circle));
            }


            // Sticker types prefer the title and fall back to the name when it is empty; Groups do
            // the reverse.
            if ("Stickers".equalsIgnoreCase(this.section.header.type) ||
                    "SearchSticker".equalsIgnoreCase(this.section.header.type)) {
                holder.caption.setText(
                        TextUtils.isEmpty(this.section.offers.get(i).title) ?
                                this.section.offers.get(i).name :
                                this.section.offers.get(i).title);
                // An installed value equal to "yes" in any case shows settings in white; otherwise
                // the add icon appears in the remove colour.
                if (!TextUtils.isEmpty(this.section.offers.get(i).installed) &&
                        this.section.offers.get(i).installed.equalsIgnoreCase("yes")) {
                    holder.name.setText(R.string.settings);
                    holder.icon.setImageDrawable
                            (AppUtils.getDrawable(R.drawable.ic_settings_b));
                    holder.name.setTextColor(Color.WHITE);
                    holder.icon.setColorFilter(Color.WHITE);
                } else {
                    // An offer that is added and not deleted shows remove: addedAt 5 with deleted
                    // 0 gives remove, while deleted 1 or addedAt 0 gives add.
                    if (this.section.offers.get(i).addedAt > 0 &&
                            this.section.offers.get(i).deleted==0)
                        holder.name.setText(R.string.remove);
                    else
                        holder.name.setText(R.string.sticker_add);

                    holder.icon.setImageDrawable
                            (AppUtils.getDrawable(R.drawable.ic_add_b));
                    holder.name.setTextColor(AppUtils.getColor(R.color.remove_text));
                    holder.icon.setColorFilter(AppUtils.getColor(R.color.remove_text));
                }
            } else if ("Groups".equalsIgnoreCase(this.section.header.type)) {
                holder.caption.setText(TextUtils.isEmpty(this.section.offers.get(i).name)?
                        this.section.offers.get(i).title:this.section.offers.get(i).name);

            } else if ("Services".equalsIgnoreCase(this.section.header.type) ||
                    "SearchService".equalsIgnoreCase(this.section.header.type)) {
                holder.caption.setText(
                        TextUtils.isEmpty(this.section.offers.get(i).title) ?
                                this.section.offers.get(i).name :
                                this.section.offers.get(i).title);

                // State 1 shows service settings. Any other state shows remove when there is at
                // least one subscription, else add; a null subscription list counts as none.
                if (this.section.offers.get(i).state == 1) {

                    holder.name.setText(R.string.service_settings);
                    holder.icon.setImageDrawable
                            (AppUtils.getDrawable(R.drawable.ic_settings_b));
                    holder.name.setTextColor(Color.WHITE);
                    holder.icon.setColorFilter(Color.WHITE);
                }else {
                    if (this.section.offers.get(i).subscriptions != null && this.section.offers.get(i).subscriptions.size() > 0) {
                        holder.name.setText(R.string.remove);
                    }else {
                        holder.name.setText(R.string.add);
                    }
                    holder.icon.setImageDrawable
                            (AppUtils.getDrawable(R.drawable.ic_add_b));
                    holder.name.setTextColor(AppUtils.getColor(R.color.remove_text));
                    holder.icon.setColorFilter(AppUtils.getColor(R.color.remove_text));

                }

            }

            // The listener keeps the bind-time index i, which is what the RecyclerView lint
            // suppression covers, and each rebind replaces it. If an earlier step throws, this
            // line is skipped.
            holder.content.setOnClickListener(new ModuleClickListener(this, i));

        } catch (Exception e) {
            // Errors are logged and swallowed, so one bad offer leaves its cell partly filled
            // without stopping the list.
            AppUtils.logError(ModuleListAdapter2.class,"onBindViewHolder");
            AppUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null section gives no items; a non-null section must have a non-null offers list.
        return this.section == null ? 0 : this.section.offers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Cells are built in code, so parent and viewType are ignored and all positions share one
        // cell type.
        final CardView cardView = new CardView(activity);
        return new ModuleItemHolder(this, cardView,compactMode);
    }

}

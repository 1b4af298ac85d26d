/*
 * Shows each offer of one product section as a tappable banner card, using one cell type for all
 * positions. Binding fills the card's image and sets a listener that opens that offer's service
 * page through the navigator.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelbenix.messenger.activity.MainActivity;

class ServiceListAdapter extends RecyclerView.Adapter {

    MarketListener navigator;
    ProductEntry section;
    MainActivity activity;

    ServiceListAdapter(MainActivity activity, ProductEntry section) {
        this.activity = activity;
        this.section = section;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int i) {
        final ServiceItemHolder holder = (ServiceItemHolder) vh;
        try {
            // Banner index 0 is the caller context and index 1 the URI. If either is missing, the
            // exception is logged and the image and click listener are cleared.
            new ImageRequestBuilder()
                    .setCallerContext(this.section.offers.get(i).banners.get(0))
                    .setUri(this.section.offers.get(i).banners.get(1))
                    .setHierarchy(new HierarchyBuilder().setDefaultAnimation())
                    .into(holder.image);
            // Set only after the image request succeeds, so an offer whose banner fails never gets
            // a listener here.
            holder.image.setOnClickListener(new ServiceClickListener(this, i));

        } catch (Exception e) {
            // Clearing matters for recycled cards, which would otherwise keep the banner and
            // listener of an earlier offer.
            holder.image.setController(null);
            holder.image.setOnClickListener(null);
            AppUtils.logError(ServiceListAdapter.class,"onBindViewHolder");
            AppUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null section gives no items; otherwise offers must be non-null.
        return this.section == null ? 0 : this.section.offers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Parent and viewType are unused; the holder sizes and fills the card itself.
        final CardView cardView = new CardView(activity);
        return new ServiceItemHolder(this, cardView);
    }

}

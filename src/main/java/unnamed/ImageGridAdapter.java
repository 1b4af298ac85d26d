/*
 * Shows a list of ModuleMeta entries as a grid of images. Each cell is a LinearLayout that
 * ImageGridViewHolder builds around one image view, and binding loads the entry's imageUrl into it
 * with a placeholder. A long press on an image passes that entry to the MarketListener held in the
 * listener field.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case getItemCount reports 0 and nothing is bound.
     */
    private List<ModuleMeta> items;
    MainActivity activity;
    MarketListener listener;

    public ImageGridAdapter(MainActivity activity, List<ModuleMeta> data) {
        this.activity = activity;
        items = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageGridViewHolder(this, new LinearLayout(activity));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        ImageGridViewHolder holder = (ImageGridViewHolder) _holder;
        try {
            // Each bind builds a fresh request and hierarchy. Any failure is caught and logged, so
            // one bad entry leaves its cell unbound and the rest of the list keeps working.
            final ModuleMeta item = items.get(position);
            ImageRequestBuilder request = new ImageRequestBuilder()
                    .setUri(item.imageUrl);
            HierarchyBuilder hierarchy = new HierarchyBuilder();
            hierarchy.setPlaceholderImage(R.drawable.product_default);
            request.setHierarchy(hierarchy.setDefaultAnimation())
                    .into(holder.imageView);
            // Only a long press is handled. Returning true marks the long click as consumed.
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemClick(v, item);
                    return true;
                }
            });
        } catch (Exception e) {
            AppUtils.logError(ImageGridAdapter.class, "onBindViewHolder");
            AppUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        else
            return items.size();
    }
}

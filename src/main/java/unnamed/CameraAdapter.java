/*
 * Lists ForwardItem entries in a RecyclerView. When the first entry has its own container view,
 * that view is shown as a header; every other entry gets a thumbnail cell with a checkbox. Item
 * holders report clicks to itemClickListener and write the checkbox state back into the matching
 * entry, so this adapter's items list also holds the selection. setItems replaces the content and
 * redraws every cell.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelbenix.messenger.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class CameraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MainActivity activity;
    public OnItemClickListener itemClickListener;
    List<ForwardItem> items = new ArrayList<>();

    public CameraAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemViewType(int position) {
        // View type -1 marks the header and is chosen only for position 0 when item 0 carries a
        // container view; every other position, and position 0 without one, is type 1.
        if (items != null && items.get(0) != null && items.get(0).container != null && position == 0) return -1;
        return 1;
    }

    @NonNull
    @Override public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header reuses the container view held by item 0 instead of inflating a layout.
        if (viewType == -1) return new CameraHeaderViewHolder(this,items.get(0).container);
        return new CameraItemViewHolder(this,LayoutInflater.from(activity).inflate(R.layout.camera_item, parent,false));
    }

    @Override public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            // Same test as getItemViewType, so the header holder is never cast to
            // CameraItemViewHolder.
            if (position != 0 || items.get(0).container == null) {
                CameraItemViewHolder itemHolder = (CameraItemViewHolder) holder;
                // The thumbnail is loaded from a file URI built from the entry's path and decoded
                // at 128 by 128.
                ImageRequestBuilder request = new ImageRequestBuilder().setUri("file://" + items.get(position).uri.getPath())
                        .setResizeOptions(128, 128);
                HierarchyBuilder hierarchy = new HierarchyBuilder().setAllImages(ImageScale.THUMBNAIL);
                hierarchy.setCornerRadius(2131230972);
                request.setHierarchy(hierarchy).into(itemHolder.thumbnail);
                itemHolder.checkBox.setCheckedImmediately(items.get(position).isChecked);
            }
        } catch (Exception e) {
            // Any exception while binding is only logged under the "t-camera" tag and leaves the
            // cell as it was.
            EventLogger.logEvent("t-camera","onBindViewHolder: error="+e.getMessage());
        }
    }

    @Override public final int getItemCount() {
        if (this.items == null) return 0;
        return this.items.size();
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not seen.
     */
    public final void setItems(List<ForwardItem> itemList) {
        this.items.clear();
        this.items.addAll(itemList);
        notifyDataSetChanged();
    }
}

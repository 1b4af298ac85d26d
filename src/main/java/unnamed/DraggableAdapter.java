/*
 * Shows a reorderable list of sticker packs, each row with a title, an icon and a tap action, and
 * acts as the tab listener that turns drag events into a new order. Pressing an item's icon asks
 * dragListener to start a drag. scrollToTab only moves cells on screen, while onTabRemoved moves
 * the pack in items from the index saved by onPageSelected to the drop index and tells
 * orderListener. Tapping a row reports its position to dragListener.onItemRemoved.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.annotation.SuppressLint;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONObject;

public class DraggableAdapter extends RecyclerView.Adapter implements StickerTabListener {

    private ArrayList<StickerInfo> items;
    private Refreshable orderListener;
    private StickerItemListener dragListener;
    /**
     * Index of the pack being moved; onPageSelected sets it, onTabRemoved reads it, and it starts
     * at 0.
     */
    private int dragPosition;

    public DraggableAdapter(ArrayList<StickerInfo> items, StickerItemListener dragListener, Refreshable orderListener) {
        this.items = items;
        this.dragListener = dragListener;
        this.orderListener = orderListener;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectable_item, parent, false);
        return new SelectableItemHolder(this, v);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableItemHolder itemHolder = (SelectableItemHolder) holder;
        StickerInfo item = items.get(position);
        itemHolder.title.setText(item.name);

        // Fallback URI, used when the pack has no icon JSON, the JSON cannot be parsed or it lacks
        // a "128" key.
        String imagePath = "Sam";
        String imagesJson = item.iconsJson;
        if (!TextUtils.isEmpty(imagesJson)) {
            try {
                JSONObject jsonObject = new JSONObject(imagesJson);
                if (jsonObject.has("128")) imagePath = jsonObject.getString("128");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        new ImageRequestBuilder().setUri(imagePath).into(itemHolder.photo);
        itemHolder.icon.setOnTouchListener((view, event) -> onItemTouch(itemHolder, view, event));
        if (item.hidden) itemHolder.container.setVisibility(View.GONE);
        else itemHolder.container.setVisibility(View.VISIBLE);
        // The position is read at tap time, not at bind time, so it matches the row's current
        // place after moves.
        itemHolder.container.setOnClickListener(view -> onItemActionClick(itemHolder.getAdapterPosition(), view));
    }

    private boolean onItemTouch(SelectableItemHolder holder, View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view still gets its normal handling
        // after the drag starts.
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
            dragListener.onStartDrag(holder);
        return false;
    }

    private void onItemActionClick(int position, View view) {
        dragListener.onItemRemoved(position);
    }

    @Override public int getItemCount() {
        return items.size();
    }



    @Override
    public final void scrollToTab(int fromPosition, int toPosition) {
        // Only the display is updated; items is not changed here.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void onPageSelected(int position) {
        this.dragPosition = position;
    }

    @Override
    public final void onTabRemoved(int removePosition) {
        try {
            // Example: with items [A, B, C, D], dragPosition 0 and removePosition 2, remove(0)
            // returns A and leaves [B, C, D], then add(2, A) gives [B, C, A, D]. A negative drop
            // index, or one equal to the start, changes nothing.
            if (removePosition >= 0 && this.dragPosition != removePosition) {
                this.items.add(removePosition, this.items.remove(this.dragPosition));
                this.orderListener.onUpdate();
            }
        } catch (Exception e) {
            // An index outside items makes remove or add throw; the error is only logged and
            // orderListener is not told.
            AppUtils.logError(DraggableAdapter.class, "onEndMove");
        }
    }
}

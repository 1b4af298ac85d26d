/*
 * Lays out the sticker grid by flattening the fragment's stickerSets into adapter positions.
 * rebuildItems computes the column count from the display width, pushes it to the fragment's
 * GridLayoutManager and fills three maps: position to sticker, row to set, and set to first row.
 * View types, binding and tab lookup then read only those maps. The adapter must be rebuilt
 * whenever stickerSets or the width changes.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.demo.Cell.EmptyCell;
import com.pelbenix.messenger.demo.Cell.StickerEmojiCell;
import com.pelbenix.messenger.demo.Cell.StickerSetNameCell;

import java.util.ArrayList;
import java.util.HashMap;

final class StickerGridAdapter extends RecyclerView.Adapter {
    /**
     * Keyed by row, not position, so a position is divided by spanCount before each lookup.
     */
    private HashMap<Integer, Object> positionToSet = new HashMap<>();
    HashMap<Object, Integer> setToPosition = new HashMap<>();
    HashMap<Integer, Object> positionToItem = new HashMap<>();
    int spanCount;
    int itemCount;
    final StickerPanelFragment outer;

    StickerGridAdapter(StickerPanelFragment stickerPanelFragment) {
        outer = stickerPanelFragment;
    }

    @Override
    public final int getItemCount() {
        // Adds one footer position after the last row, but only when there are items, so an empty
        // grid reports zero.
        return this.itemCount != 0 ? this.itemCount + 1 : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Mapped stickers are type 0 and other mapped objects type 2 (set name). Unmapped
        // positions, including row padding and the footer, are type 1.
        Object obj = this.positionToItem.get(position);
        if (obj != null) {
            return obj instanceof Sticker ? 0 : 2;
        } else {
            return 1;
        }
    }

    public final int getStickerSetIndex(int position) {
        // Computed here too so a call before rebuildItems cannot divide by zero. For example, a
        // 1080px width with 72dp equal to 216px gives 5 columns, and position 12 falls in row 2.
        if (spanCount == 0) {
            spanCount = AppUtils.displaySize.x / AppUtils.dp(72.0f);
        }
        // indexOf returns -1 when the row has no set, and the fragment turns that into tab 0.
        return outer.stickerSets.indexOf((StickerInfo) positionToSet.get(position / spanCount));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;
        switch (type) {
            case 0:
                view = new StickerEmojiCell(outer.activity) {
                    @Override
                    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // Forces every sticker cell to exactly 82dp tall, whatever height the grid
                        // offers.
                        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AppUtils.dp(82.0f), MeasureSpec.EXACTLY));
                    }
                };
                break;
            case 1:
                view = new EmptyCell(outer.activity);
                break;
            case 2:
                view = new StickerSetNameCell(outer.activity);
                ((StickerSetNameCell) view).setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                    }
                });
                break;
        }
        return new CellViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                ((StickerEmojiCell) holder.itemView).setSticker((Sticker) this.positionToItem.get(position), false);
                return;
            case 1:
                EmptyCell cell = (EmptyCell) holder.itemView;
                if (position == this.itemCount) {
                    Object obj = this.positionToSet.get((position - 1) / spanCount);
                    ArrayList arrayList = obj instanceof Sticker ? ((StickerInfo) obj).items : null;
                    // The footer is 1px unless the lookup yields an empty item list, in which case
                    // it is 8dp.
                    if (arrayList == null || !arrayList.isEmpty()) {
                        cell.setHeight(1);
                        return;
                    } else {
                        cell.setHeight(AppUtils.dp(8.0f));
                        return;
                    }
                }
                // Padding cells in a set's last row match the 82dp sticker height so rows stay
                // even.
                cell.setHeight(AppUtils.dp(82.0f));
                return;
            case 2:
                ((StickerSetNameCell) holder.itemView).setText(((StickerInfo) this.positionToItem.get(position)).title, 0);
                return;
            default:
                return;
        }
    }

    public final void rebuildItems() {
        try {
            if (outer.stickerSets == null) {
                return;
            }
            // spanCount has to be set before the loop, because every row and item count below
            // divides or multiplies by it.
            spanCount = AppUtils.displaySize.x / AppUtils.dp(72.0f);
            outer.layoutManager.setSpanCount(spanCount);
            positionToSet.clear();
            setToPosition.clear();
            positionToItem.clear();
            itemCount = 0;
            // Each set fills whole rows; every row (plus one trailing row) remembers its set.
            for (int i = 0; i < outer.stickerSets.size(); i++) {
                int row = this.itemCount / spanCount;
                StickerInfo set = (StickerInfo) outer.stickerSets.get(i);
                ArrayList<Sticker> arrayList = set.items;
                setToPosition.put(set, row);
                if (!arrayList.isEmpty()) {
                    // Each set takes whole rows. With 7 stickers and 5 columns, rowCount is 2 and
                    // positions itemCount to itemCount+6 get stickers. itemCount then grows by 10,
                    // leaving 3 padding cells.
                    int rowCount = (int) Math.ceil((float) arrayList.size() / spanCount);
                    for (int stickerIndex = 0; stickerIndex < arrayList.size(); stickerIndex++) {
                        positionToItem.put(itemCount + stickerIndex, arrayList.get(stickerIndex));
                    }
                    itemCount = (spanCount * rowCount) + itemCount;
                    // The extra row points one past the set, and a following non-empty set
                    // overwrites it, so only the last set keeps the footer row. An empty set gets
                    // a first-row entry but no rows.
                    for (int rowOffset = 0; rowOffset < 1 + rowCount; rowOffset++) {
                        positionToSet.put(row + rowOffset, set);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}

/*
 * Backs the chat-list RecyclerView. Every row is a ConversationCell, and all its taps go to the
 * one ConversationCellListener this adapter owns. Rows are read live from ChatroomManager's list
 * for the currently selected category: onBindViewHolder and getItemCount both query that list
 * again, so it has to stay the same between the count and the binds unless the adapter is
 * notified. The handler map is static, so every adapter instance shares it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelbenix.messenger.demo.Cell.ConversationCell;
import com.pelbenix.messenger.demo.Cell.GConstants;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created lazily on the first getHandlers call and shared by all adapters.
     */
    public static SparseArray<Handler> handlers;
    public final Fragment fragment;
    /**
     * Set to the mute or unmute text each time the long-press menu is built;
     * ConversationMenuListener compares the tapped label against it.
     */
    String menuLabel;
    Context context;

   private final CellActionListener cellListener = new ConversationCellListener(this);

    public ConversationAdapter(Fragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity();

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ConversationCell cell = new ConversationCell(context, this);
        cell.cellHelper = cellListener;
        // Every row fills the parent's width and is a fixed 75dp tall.
        cell.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dp(75.0F)));
        cell.divider = new View(cell.getContext());
        cell.divider.setBackgroundColor(ThemeManager.getColor("listDivider"));
        cell.setOnClickListener(v -> cell.cellHelper.onCellClick(cell));
        // Returning true consumes the long press, so a normal click does not also fire after it.
        cell.setOnLongClickListener(v -> {
            cell.cellHelper.onCellLongClick(cell);
            return true;
        });
        // The holder is stored on the cell as well as returned.
        return cell.viewHolder = new ChildViewHolder(this,cell);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Turns the row position into a group id from the selected category's list, then into that
        // chat's GroupInfo2; the view's tag is set to the group id.
        GroupInfo2 groupInfo = ChatroomManager.getGroup(ChatroomManager.getCategoryList(CategoryManager.getSelectedCategoryId()).get(position));
        ConversationCell view = (ConversationCell) holder.itemView;
        view.setTag(groupInfo.groupId);
        view.bind(groupInfo);

    }

    @Override
    public int getItemCount() {
        return ChatroomManager.getCategoryList(CategoryManager.getSelectedCategoryId()).size();
    }

 public static SparseArray<Handler> getHandlers() {
        if (null == handlers)
            handlers = new SparseArray<>();
        return handlers;
    }

    /** The typing timers of the chat list's rows, by chat id (getHandlers). */
    public static SparseArray<Handler> getPendingHandlers() {
        return getHandlers();
    }

    /** A row reports a tap of the given kind (GConstants): the avatar's goes to the cells' tap handler. */
    public void performItemClickListener(ConversationCell cell, RecyclerView.ViewHolder holder, int kind, int position) {
        if (kind == GConstants.AVATAR_CLICK) {
            cellListener.onAvatarClick(cell);
        }
    }
}

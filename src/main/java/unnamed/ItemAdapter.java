/*
 * Binds loaded entries to rows built by ItemViewHolder. Each bind fills the text, the avatar and a
 * type icon, and attaches two click listeners that hold the bound position. Attaching a row to the
 * window subscribes to that entry's user topic. items is whatever list the fragment points it at,
 * shared rather than copied.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.R;

import java.util.List;

final class ItemAdapter extends RecyclerView.Adapter
{
    final ChatSearchFragment fragment;
    List<CallLogItem> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
    {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.titleView.setText(this.items.get(i).name);
        viewHolder.subtitleView.setText(this.items.get(i).subtitle);
        // A count above 1 is appended in brackets, so a count of 3 shows the formatted time
        // followed by " (3)".
        if (this.items.get(i).count > 1)
        {
            viewHolder.timeView.setText(
                    AppUtils.formatTime(this.items.get(i).time) + " (" + this.items.get(i).count + ")");
        }
        else
        {
            viewHolder.timeView.setText(AppUtils.formatTime(this.items.get(i).time));
        }
        // An empty avatarUrl becomes a null URI. That leaves the circular placeholder drawn from
        // the name, in a colour derived from userId.
        ImageRequestBuilder imageRequest = new ImageRequestBuilder().setUri(TextUtils.isEmpty(this.items.get(i).avatarUrl) ? null : this.items.get(i).avatarUrl);
        HierarchyBuilder hierarchyBuilder = new HierarchyBuilder().setCircular();
        hierarchyBuilder.setPlaceholderImage(AppUtils.createAvatarDrawable(this.items.get(i).name, AppUtils.getColorHex(this.items.get(i).userId)));
        imageRequest.setHierarchy(hierarchyBuilder).into(viewHolder.avatar);
        int type = this.items.get(i).type;
        // Type 1 shows the received icon when direction is 0 and the made icon otherwise, and
        // types 2 and 3 show the group icon. Any other type sets nothing, so a recycled holder
        // keeps its previous icon.
        if (type != 1)
        {
            if (type != 2)
            {
                if (type == 3)
                {
                    viewHolder.icon.setImageResource(R.drawable.ic_group_selector);
                }
            }
            else
            {
                viewHolder.icon.setImageResource(R.drawable.ic_group_selector);
            }
        }
        else
        {
            viewHolder.icon.setImageResource(this.items.get(i).direction == 0 ? R.drawable.ic_call_received : R.drawable.ic_call_made);
        }
        // The listeners capture position i at bind time and read adapter.items only when clicked.
        viewHolder.leftColumn.setOnClickListener(new OpenChatClickListener(this, i));
        viewHolder.row.setOnClickListener(new OpenProfileClickListener(this, i));
    }

    @Override
    public final int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LinearLayout contact_row = new LinearLayout(parent.getContext());
        ItemViewHolder itemViewHolder = new ItemViewHolder(this, contact_row);
        return itemViewHolder;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        super.onViewAttachedToWindow(itemViewHolder);
        try
        {
            // getLayoutPosition can fall outside the current list; the catch logs that instead of
            // crashing. Only positive ids subscribe, so userId 42 gives "p/42/#".
            CallLogItem item = this.items.get(itemViewHolder.getLayoutPosition());
            if (item.userId > 0)
            {
                TopicSubscriber.getInstance().subscribe("p/" + item.userId + "/#");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ItemAdapter(ChatSearchFragment fragment, List<CallLogItem> items)
    {
        super();
        this.fragment = fragment;
        this.items = items;
    }
}

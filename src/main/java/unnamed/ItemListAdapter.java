/*
 * Builds list rows for blocked users. Each row looks up the user in ContactController.contactsById
 * and shows the name, the mobile number and a circular avatar with an initials placeholder.
 * getView reuses recycled rows through an ItemViewHolder2 kept in the view's tag. It forwards
 * clicks and long clicks, by position, to a ContactItemListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class ItemListAdapter extends BaseAdapter {

    /**
     * This is static, so every adapter shares one inflater, replaced by each constructor call.
     */
    private static LayoutInflater inflater = null;
    private final Context context;
    final ContactItemListener listener;
    private final int layoutRes = R.layout.select_group_item;
    private List<BlockedUser> items = null;
    /**
     * Holds the holder of the row most recently bound. Each getView call reassigns it before use.
     */
    ItemViewHolder2 holder;

    public ItemListAdapter(Context context, List<BlockedUser> list, ContactItemListener itemListener) {
        this.context = context;
        this.items = list;
        this.listener = itemListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null list gives zero rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView != null) {
                // A recycled row already has its holder in the tag, with colors and fonts applied,
                // so only the data is rebound.
                holder = (ItemViewHolder2) convertView.getTag();
            } else {
                convertView = inflater.inflate(layoutRes, parent, false);
                holder = new ItemViewHolder2(this);
                holder.titleView = (TextView) convertView.findViewById(2131297479);
                holder.subtitleView = (TextView) convertView.findViewById(2131297480);
                holder.image = (SimpleDraweeView) convertView.findViewById(R.id.select_group_avatar);
                holder.titleView.setTextColor(ThemeManager.getColor("listTitle"));
                holder.subtitleView.setTextColor(ThemeManager.getColor("listSubTitle"));
                holder.titleView.setTypeface(SmsApp.regularFont);
                holder.subtitleView.setTypeface(SmsApp.digitRegularFont);
                // Storing the holder in the tag is what lets the recycled-view branch above find
                // it again.
                convertView.setTag(holder);
            }
            // If the contactId is not in contactsById, the row's text and avatar are cleared so
            // nothing from a recycled view remains.
            if (ContactController.getInstance().contactsById.containsKey(this.items.get(position).userId)) {
                UserProfile contact = ContactController.getInstance().contactsById.get(this.items.get(position).userId);
                holder.titleView.setText(contact.getDisplayName());
                holder.subtitleView.setText(contact.mobile);
                // A non-zero userId gets a background color derived from that id. A zero userId
                // falls back to the first theme color.
                AvatarDrawable avatarDrawable = contact.userId != 0 ?
                        AvatarDrawable.builder().build(AppUtils.getInitials(contact.getDisplayName()), Color.parseColor(AppUtils.getColorHex(contact.userId)))
                        :
                        AvatarDrawable.builder().build(AppUtils.getInitials(contact.getDisplayName()), AppUtils.getThemeColors(context)[0]);
                ImageRequestBuilder request = new ImageRequestBuilder().setUri(contact.getAvatarPath());
                HierarchyBuilder hierarchy = new HierarchyBuilder().setCircular();
                hierarchy.setBackground(avatarDrawable);
                // The avatar path is loaded over the initials drawable, which shows while loading
                // or when no image exists.
                request.setHierarchy(hierarchy).into(holder.image);
            } else {
                holder.titleView.setText("");
                holder.subtitleView.setText("");
                holder.image.setImageDrawable(null);
            }
        } catch (Exception e) {
            // Any binding failure is only logged. The row is still returned with whatever it
            // already showed.
            AppUtils.logError();
        }
        // For example, position 3 gets the transition name "3_image".
        ViewCompat.setTransitionName(holder.image, String.valueOf(position) + "_image");
        if (convertView != null) {
            // Listeners are set again on every bind, so a recycled row reports its current
            // position, not the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    listener.onItemLongClick(position);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
        return convertView;
    }
}

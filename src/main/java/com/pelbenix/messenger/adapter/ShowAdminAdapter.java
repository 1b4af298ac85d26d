/*
 * Shows a list of mixed items for admin handling: UserProfile entries become contact rows, and
 * every other item becomes an empty view. The adapter keeps its own copy of the items, which
 * replaceItems rebuilds as a whole, and reports taps to an AdminActionListener. Whether a contact
 * tap selects or manages depends on the mode fixed at construction. Layout resource ids double as
 * view types, so onCreateViewHolder inflates the value that getItemViewType returns.
 */
package com.pelbenix.messenger.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdminActionListener;
import unnamed.AppUtils;
import unnamed.AvatarDrawable;
import unnamed.BaseViewHolder2;
import unnamed.ContactController;
import unnamed.EventLogger;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ListMode;
import unnamed.UserProfile;

public class ShowAdminAdapter extends RecyclerView.Adapter {

    /**
     * Private copy: the constructor and replaceItems copy elements in, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<Object> items = new ArrayList<>();
    private Context context;
    private AdminActionListener listener;
    /**
     * Compared with ListMode.SELECT and ListMode.MANAGE in onBindViewHolder; any other value
     * leaves contact rows without a click listener from this adapter.
     */
    private int mode = 0;

    public ShowAdminAdapter(Context context, List<Object> items, AdminActionListener listener, int mode) {
        this.context = context;
        this.items.addAll(items);
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null)
            return 0;
        // Only UserProfile items get a real layout; any other object maps to 0, the empty-view
        // type.
        if (items.get(position) instanceof UserProfile) {
            return R.layout.list_item_contact;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets a bare View with no layout, so those rows show nothing.
        if (viewType == 0) {
            return new BaseViewHolder2(new View(context));
        }
        View v = LayoutInflater.from(context)
                .inflate(context.getResources().getLayout(viewType), parent, false);
        switch (viewType) {
            case R.layout.list_item_contact:
                return new ShowAdminAdapter$ContactViewHolder(this, v);
            case R.layout.list_item_add_button:
                return new ShowAdminAdapter$addAdminViewHolder(this, v);
            default:
                return new BaseViewHolder2(new View(context));
        }
    }

    /**
     * The listeners capture the bind-time position i, which the lint suppression allows.
     * replaceItems rebinds every row, which refreshes those positions.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder pHolder, int i) {
        BaseViewHolder2 holder = (BaseViewHolder2) pHolder;
        try {
            // Add-button rows report a tap as a selection with no contact.
            if (holder instanceof ShowAdminAdapter$addAdminViewHolder) {
                ((ShowAdminAdapter$addAdminViewHolder) holder).rel_item.setOnClickListener(v -> onAddAdminClick(i, v));
            } else if (holder instanceof ShowAdminAdapter$ContactViewHolder) {
                ShowAdminAdapter$ContactViewHolder contactHolder = (ShowAdminAdapter$ContactViewHolder) holder;
                final UserProfile item = (UserProfile) items.get(i);
                contactHolder.tvName.setText(item.getDisplayName());
                AvatarDrawable drawable = null;
                // Members with a positive userId get a colour derived from the id; zero and
                // negative ids fall back to the first theme colour.
                if (item.userId > 0) {
                    drawable = AvatarDrawable.builder().build(
                            AppUtils.getInitials(ContactController.getInstance().getDisplayName(item.userId)), Color.parseColor(AppUtils.getColorHex(item.userId)));
                } else {
                    drawable = AvatarDrawable.builder().build(
                            AppUtils.getInitials(ContactController.getInstance().getDisplayName(item.userId)), AppUtils.getThemeColors(context)[0]);
                }

                ImageRequestBuilder request = new ImageRequestBuilder()
                        .setUri(ContactController.getInstance().getAvatarUri(item.userId));
                HierarchyBuilder hierarchy = new HierarchyBuilder();
                hierarchy.setPlaceholderImage(drawable);
                request.setHierarchy(hierarchy.build())
                        .into(contactHolder.rivAvatar);
                // A userId of 0 hides the avatar. Any other id shows it.
                if (item.userId == 0)
                    contactHolder.rivAvatar.setVisibility(View.INVISIBLE);
                else
                    contactHolder.rivAvatar.setVisibility(View.VISIBLE);
                if ("now".equals(item.status))
                    contactHolder.tvLastSeen.setText(SmsApp.appContext.getString(R.string.active));
                else
                    contactHolder.tvLastSeen.setText(AppUtils.getLastSeenStatus(item.expireTime));
                // In SELECT mode a tap selects the contact; in MANAGE mode onManageClick decides
                // whether to pass the tap on.
                if (mode == ListMode.SELECT) {
                    contactHolder.rel_item.setOnClickListener(v -> onContactClick(item, i, v));
                } else if (mode == ListMode.MANAGE) {
                    contactHolder.rel_item.setOnClickListener(v -> onManageClick(item, i, v));
                }
                // The row second from the end hides its divider. With 5 items, index 3 hides it
                // and every other row shows it.
                if (i == getItemCount() - 2)
                    contactHolder.divider.setVisibility(View.GONE);
                else
                    contactHolder.divider.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception during binding is logged as text under that event name, and the
            // remaining binding steps for that row are skipped.
            EventLogger.logEvent("gap1", e.toString());
        }
    }

    private void onAddAdminClick(int position, View view) {
        // Passes null in place of a contact, together with the row's position.
        listener.onContactSelected(null, position);
    }

    private void onContactClick(UserProfile contact, int position, View view) {
        listener.onContactSelected(contact, position);
    }

    private void onManageClick(UserProfile contact, int position, View view) {
        // Taps on the signed-in user's own row and on contacts whose unreadCount is 2 are dropped;
        // every other contact goes to the listener.
        if (contact.userId != ContactController.getInstance().getMyContact().userId &&
                contact.unreadCount != 2)
            listener.onManageSelected(contact, position);
    }

    public final void replaceItems(List<Object> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        // Signals a full change, so every row is rebound with fresh positions.
        notifyDataSetChanged();
    }
}

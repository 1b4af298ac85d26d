/*
 * Holds one member row for MemberAdapter. It themes the views once at creation, forwards taps to
 * the adapter's listener together with the bound item, and redraws the avatar, status and name
 * when main-thread bus events concern the same user. item is set in
 * MemberAdapter.onBindViewHolder, and until then every handler does nothing. Status and name
 * events act only when the adapter's filterEnabled is on, the mode in which the time line is
 * shown.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.ThreadMode;

public final class MemberViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout container;
    TextView nameView;
    TextView timeView;
    UserProfile item;
    TextView actionView;
    SimpleDraweeView avatarView;
    ImageView checkIcon;
    final MemberAdapter adapter;

    MemberViewHolder(MemberAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        container = itemView.findViewById(R.id.item_member_container);
        nameView = itemView.findViewById(R.id.item_member_name);
        timeView = itemView.findViewById(R.id.item_member_time);
        avatarView = itemView.findViewById(R.id.item_member_avatar);
        actionView = itemView.findViewById(R.id.item_member_action);
        itemView.findViewById(R.id.item_member_divider).setBackgroundColor(
                ThemeManager.getColor("listDivider"));
        nameView.setTypeface(SmsApp.mediumFont);
        nameView.setTextColor(ThemeManager.getColor("listTitle"));
        timeView.setTypeface(SmsApp.lightFont);
        timeView.setTextColor(ThemeManager.getColor("listSubTitle"));
        actionView.setTypeface(SmsApp.mediumFont);
        actionView.setTextColor(ThemeManager.getColor("widgetActivate"));
        checkIcon = itemView.findViewById(R.id.item_member_check_icon);
        // The action button gets a rounded outline with a 2 dp corner radius and a 1 dp stroke in
        // the theme's activate color.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(AppUtils.dpToPx(2.0F));
        gd.setStroke(AppUtils.dpToPx(1.0F), ThemeManager.getColor("widgetActivate"));
        actionView.setBackground(gd);
        container.setOnClickListener(this::onContainerClick);
        avatarView.setOnClickListener(this::onAvatarClick);
        avatarView.setOnLongClickListener(this::onAvatarLongClick);
        actionView.setOnClickListener(this::onActionClick);
    }

    private void onContainerClick(View view) {
        // Taps that come before a bind, or when no listener is set, are dropped.
        if (adapter.listener != null && item != null) {
            adapter.listener.onMemberClick(item);
        }
    }

    private void onAvatarClick(View view) {
        // Avatar taps reuse the container's click path, so both reach onMemberClick.
        container.callOnClick();
    }

    private boolean onAvatarLongClick(View view) {
        if (adapter.listener != null && item != null) {
            adapter.listener.onMemberLongClick(item);
        }
        // The long press is consumed even without a listener, so no click follows it.
        return true;
    }

    private void onActionClick(View view) {
        if (adapter.listener != null && item != null) {
            adapter.listener.onMemberActionClick(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangeEvent event) {
        // Reloads the avatar with a fresh initials placeholder for the bound user only.
        if (item != null && event.userId == item.userId) {
            ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(item.getAvatarPath());
            HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
            hierarchyBuilder.setPlaceholderImage(createAvatarDrawable());
            requestBuilder.setHierarchy(hierarchyBuilder.setCircular()).into(avatarView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactStatusEvent event) {
        if (item != null && event.userId == item.userId && adapter.filterEnabled)
            if (event.online) {
                timeView.setText(SmsApp.appContext.getString(R.string.now));
            } else {
                timeView.setText(AppUtils.getLastSeenStatus(item.expireTime));
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactNameEvent event) {
        if (item != null && event.userId == item.userId && adapter.filterEnabled)
            nameView.setText(item.getDisplayName());
    }

    /**
     * In filter mode, a positive id picks the color through getAvatarColor(userId), and an id of
     * zero or below uses the first theme color. Outside filter mode, the id always picks the
     * color. In every case the initials come from the display name.
     */
    final AvatarDrawable createAvatarDrawable() {
        if (adapter.filterEnabled) {
            if (item.userId > 0)
                return AvatarDrawable.builder().buildRound(AppUtils.getInitials(item.getDisplayName()),
                        Color.parseColor(AppUtils.getAvatarColor(item.userId)));
            else return AvatarDrawable.builder().buildRound(AppUtils.getInitials(item.getDisplayName()),
                    AppUtils.getThemeColors(adapter.activity)[0]);
        } else return AvatarDrawable.builder().buildRound(AppUtils.getInitials(item.getDisplayName()),
                Color.parseColor(AppUtils.getAvatarColor(item.userId)));
    }
}

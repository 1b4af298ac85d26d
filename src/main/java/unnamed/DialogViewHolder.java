/*
 * Holds the views for one pinned chat of PinnedChatAdapter and reacts to taps and to main-thread
 * bus events for that chat. Every handler finds its chat by reading adapter.pinnedIds at the
 * holder's current layout position and passing that id to ChatroomManager.getGroup, so the holder
 * keeps no chat of its own. A tap opens the chat. A long press asks whether to unpin it, and a
 * successful unpin removes the id from pinnedIds and refreshes the adapter. Badge, avatar and
 * title events change the views only when the event's id equals the bound chat's groupId.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

import org.greenrobot.eventbus.ThreadMode;

public final class DialogViewHolder extends RecyclerView.ViewHolder {
    final PinnedChatAdapter adapter;
    LinearLayout container;
    SimpleDraweeView avatar;
    ImageView badge;
    EmojiTextViewTyping titleView;

    /**
     * Package-visible entry point; the byte argument is ignored and construction passes to the
     * private constructor.
     */
    DialogViewHolder(PinnedChatAdapter adapter, View itemView, byte unused) {
        this(adapter, itemView);
    }

    private DialogViewHolder(PinnedChatAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        container = itemView.findViewById(R.id.item_dialog_simple_container);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.item_dialog_simple_avatar);
        badge = (ImageView) itemView.findViewById(R.id.item_dialog_simple_badge);
        titleView = (EmojiTextViewTyping) itemView.findViewById(R.id.item_dialog_simple_title);
        // Title color and font are set once here from the theme and the app fonts, not on each
        // bind.
        titleView.setTextColor(ThemeManager.getColor("listTitle"));
        titleView.setTypeface(SmsApp.mediumFont);
        // Only the avatar gets tap and long-press listeners in this class.
        avatar.setOnClickListener(this::onItemClick);
        avatar.setOnLongClickListener(this::onItemLongClick);
    }

    private void onItemClick(View view) {
        // A chat whose role is above zero and which is muted opens through
        // openComposeServiceDelayed. Any other chat opens through openComposeDelayed. Both calls
        // get the same ChatOpenRequest, built from the groupId and the fixed arguments 0, false
        // and 0L.
        if (ChatroomManager.getGroup(adapter.pinnedIds.get(
                getLayoutPosition())).role > 0 &&
                ChatroomManager.getGroup(
                        adapter.pinnedIds.get(getLayoutPosition())).muted)
            adapter.activity.openComposeServiceDelayed(
                    new ChatOpenRequest(
                            ChatroomManager.getGroup(adapter.pinnedIds.get(getLayoutPosition())).groupId,
                            0, false, 0L));
        else
            adapter.activity.openComposeDelayed(new ChatOpenRequest(
                    ChatroomManager.getGroup(adapter.pinnedIds.get(getLayoutPosition())).groupId,
                    0, false, 0L));
    }

    private boolean onItemLongClick(View view) {
        // The dialog content includes the chat's title. Only the positive button has a handler, so
        // cancel runs no code here.
        AppUtils.createDialogBuilder(adapter.activity)
                .title(adapter.activity.getString(R.string.delete_from_pinned))
                .content(adapter.activity.getString(R.string.remove_from_recommendations,
                        ChatroomManager.getGroup(adapter.pinnedIds.get(getLayoutPosition())).title))
                .positiveText(adapter.activity.getString(R.string.ok))
                .negativeText(adapter.activity.getString(R.string.cancel))
                .onPositive(this::onDeleteConfirmed)
                .show();
        // Returning true consumes the long press, so the avatar's click listener does not also
        // fire.
        return true;
    }

    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction which) {
        ControllerPinToTop pinController = PinToTopHolder.get();
        // Declared as Object so that the later pinnedIds.remove call resolves to remove(Object)
        // and drops the entry by value rather than by index.
        final Object pinnedId = adapter.pinnedIds.get(getLayoutPosition());
        // The second argument passed to unpinChat is true. Only onSuccess acts on the outcome.
        ControllerPinToTop.getInstance().unpinChat(ChatroomManager.getGroup(adapter.pinnedIds.get(
                getLayoutPosition())).groupId, true, new CallbackListener() {
            @Override
            public void onResponse(RequestResult call) {

            }

            @Override
            public void onFailure(RequestResult call, Throwable throwable) {

            }

            @Override
            public void onSuccess() {
                // The entry removed is the one read when the dialog was confirmed.
                adapter.pinnedIds.remove(pinnedId);
                // The whole list is refreshed because the removed entry's position is not tracked.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatIdEvent event) {
        // The handler runs on the main thread, so it can change the views directly.
        if (ChatroomManager.getGroup(adapter.pinnedIds.get(
                getLayoutPosition())).groupId == event.chatId) {
            // A positive count is drawn as a round drawable. For example, a count of 3 becomes the
            // text "3" in the accent color on white, with a 1 dp border. Zero or below hides the
            // badge.
            if (ChatroomManager.getGroup(adapter.pinnedIds.get(getLayoutPosition())).badgeCount > 0) {
                AvatarDrawable badgeDrawable = AvatarDrawable.builder()
                        .beginConfig()
                        .textColor(AppUtils.getColor(R.color.colorAccent))
                        .withBorder(AppUtils.dpToPx(1.0F))
                        .useFont(SmsApp.digitMediumFont)
                        .endConfig()
                        .buildRound(String.valueOf(ChatroomManager.getGroup(adapter.pinnedIds.get(
                                getLayoutPosition())).badgeCount), AppUtils.getColor(R.color.white));
                badge.setVisibility(View.VISIBLE);
                badge.setImageDrawable(badgeDrawable);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangeEvent avatarEvent) {
        if (ChatroomManager.getGroup(adapter.pinnedIds.get(
                getLayoutPosition())).groupId == avatarEvent.groupId) {
            // A non-empty path is loaded as a circular image with no placeholder.
            if (!TextUtils.isEmpty(
                    ChatroomManager.getGroup(adapter.pinnedIds.get(getLayoutPosition())).getPath())) {
                ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(
                        ChatroomManager.getGroup(adapter.pinnedIds.get(getLayoutPosition())).getPath());
                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder().setCircular();
                requestBuilder.setHierarchy(hierarchyBuilder).into(avatar);
            } else {
                // Without a path, a round initials drawable becomes the placeholder. Its color is
                // parsed from lastMessageText when that is non-empty, and otherwise from
                // getColorHex of the groupId.
                GroupInfo2 mChatroom = ChatroomManager.getGroup(adapter.pinnedIds.get(
                        getLayoutPosition()));
                AvatarDrawable avatarDrawable = AvatarDrawable.builder().beginConfig().useFont(SmsApp.mediumFont).endConfig()
                        .buildRound(AppUtils.getInitials(mChatroom.getTitle()), Color.parseColor(
                                TextUtils.isEmpty(
                                        mChatroom.lastMessageText) ? AppUtils.getColorHex(
                                        mChatroom.groupId) : mChatroom.lastMessageText));
                ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(
                        ChatroomManager.getGroup(adapter.pinnedIds.get(getLayoutPosition())).getPath());
                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder().setCircular();
                hierarchyBuilder.setPlaceholderImage(avatarDrawable);
                requestBuilder.setHierarchy(hierarchyBuilder).into(avatar);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactNameEvent event) {
        if (ChatroomManager.getGroup(adapter.pinnedIds.get(
                getLayoutPosition())).groupId == event.groupId) {
            Preferences.getInstance();
            // The title is shown only while this preference is on. When it is off, the title view
            // is left as it was.
            if (Preferences.getBoolean("CHAT_PIN_TITLE_ENABLE", false)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(
                        ChatroomManager.getGroup(adapter.pinnedIds.get(getLayoutPosition())).getTitle());
            }

        }
    }
}

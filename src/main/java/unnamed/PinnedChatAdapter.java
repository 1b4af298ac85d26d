/*
 * Shows the pinned chats from ControllerPinToTop as avatar cells sized to the screen. Each bind
 * loads its chat asynchronously and, once loaded, checks that the holder still shows that id
 * before setting the cell width, badge, optional title and circular avatar. If the load fails, the
 * chat is passed to ControllerPinToTop.setPinned and dropped from the list when that call is done.
 * A PinnedChangedEvent reloads the ids on the main thread, and holders are registered with the
 * image loader only while attached.
 */
package unnamed;

import com.pelbenix.messenger.R;

import org.greenrobot.eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public final class PinnedChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by reload; getItemCount treats a null list as empty.
     */
    List<Long> pinnedIds = new ArrayList<>();
    MainActivity activity;

    /**
     * Recomputed on every successful bind from preferences and shared by all cells, so the fields
     * hold the last bind's values.
     */
    int startMargin, endMargin;

    public PinnedChatAdapter(MainActivity activity) {
        this.activity = activity;
        pinnedIds = ControllerPinToTop.getInstance().getPinnedIds();
    }

    /**
     * Only fetches the ids; callers must still notify the adapter, as the event handler does.
     */
    public void reload() {

        pinnedIds = ControllerPinToTop.getInstance().getPinnedIds();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Each holder is registered with the image loader while it is attached to the window.
        if (!SmsApp.getImageLoader().isRegistered(holder))
            SmsApp.getImageLoader().register(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Unregisters only when registered, mirroring the guarded register on attach, so each
        // attach and detach pair stays balanced.
        if (SmsApp.getImageLoader().isRegistered(holder))
            SmsApp.getImageLoader().unregister(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_layout, parent, false);

        return new DialogViewHolder(this, v, (byte) 0);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The id is captured now because the holder may be rebound to another chat before the
        // asynchronous load returns.
        final Long chatId = pinnedIds.get(position);
        ChatroomManager.getGroupAsync(chatId, new GroupListener() {
            @Override
            public void onGroupLoaded(GroupInfo2 chat) {
                int pos = holder.getAdapterPosition();
                // Discards a late result when the holder has lost its position, the list has
                // shrunk, or the holder now shows a different chat.
                if (pos == RecyclerView.NO_POSITION || pos >= pinnedIds.size() || !chatId.equals(pinnedIds.get(pos)))
                    return;
                holder.itemView.setTag(chat.avatarType);
                final DialogViewHolder dialog = (DialogViewHolder) holder;

                int space = 50;
                int itemSpace = 0;
                int mItemSize;
                LinearLayout.LayoutParams params;
                Preferences.getInstance();
                boolean showChatName = Preferences.getBoolean("CHAT_PIN_TITLE_ENABLE", false);
                // With titles shown, cells use 55 dp columns, 1 dp side margins and no bottom gap;
                // without, 50 dp columns, 0.5 dp side margins, and a bottom gap of 0.5 dp when
                // categories are on or 4 dp otherwise.
                if (showChatName) {
                    space = 55;
                    startMargin = AppUtils.dp(1);
                    itemSpace = 0;
                } else {
                    space = 50;
                    startMargin = AppUtils.dp(.5f);
                    Preferences.getInstance();
                    // When the user never set it, the category flag defaults to AppSettings
                    // debugLogging.
                    boolean showCategory = Preferences.getBoolean("CategoryEnabeldByUser", AppSettings.getInstance().debugLogging);
                    if (showCategory)
                        itemSpace = AppUtils.dp(.5f);
                    else
                        itemSpace = AppUtils.dp(4);
                }
                endMargin = itemSpace;
                // split the screen into columns of about "space" dp, but never narrower than the minimum item width
                int mScreenWidth = SmsApp.appContext.getResources().getDisplayMetrics().widthPixels;
                float mSmallestScreenWidth = (float) mScreenWidth / SmsApp.appContext.getResources().getDisplayMetrics().density;
                int mCalCol = (int) (mSmallestScreenWidth / space);
                int mNumColumns = mScreenWidth / mCalCol;
                int mCOLUMN_MIN_WIDTH = (int) activity.getResources().getDimension(R.dimen.poll_page_width);
                // For example, 1080 px at density 3 is 360 dp; 360 / 50 gives 7 columns and 1080 /
                // 7 gives 154 px, which is used unless it is below poll_page_width, in which case
                // that dimension is used. With titles on, 360 / 55 gives 6 columns of 180 px.
                mItemSize = (int) (mNumColumns < mCOLUMN_MIN_WIDTH ? activity.getResources().getDimension(R.dimen.poll_page_width) : mScreenWidth / mCalCol);
                // -2 is LayoutParams.WRAP_CONTENT, so only the width is fixed.
                params = new LinearLayout.LayoutParams(mItemSize, -2);
                params.gravity = Gravity.CENTER;
                // Equal start and end margins, no top margin, and endMargin as the bottom margin.
                params.setMargins(startMargin, 0, startMargin, endMargin);
                dialog.container.setLayoutParams(params);

                // lastMessageText doubles as the avatar color: without local data it is set to the
                // avatar-type hex, and an empty value falls back to a color from the group id
                // below.
                if (!chat.hasLocalData)
                    chat.lastMessageText = AppUtils.getColorHex(chat.avatarType);
                // A nonzero count shows a round white badge with the count in accent color and a 1
                // dp border; zero hides it.
                if (chat.badgeCount != 0) {
                    AvatarDrawable badgeDrawable = AvatarDrawable.builder()
                            .beginConfig()
                            .textColor(AppUtils.getColor(R.color.colorAccentPDark))
                            .withBorder(AppUtils.dp(1))
                            .useFont(SmsApp.digitMediumFont)
                            .endConfig()
                            .buildRound(String.valueOf(chat.badgeCount), AppUtils.getColor(R.color.colorWhite));
                    dialog.badge.setVisibility(View.VISIBLE);
                    dialog.badge.setImageDrawable(badgeDrawable);
                } else
                    dialog.badge.setVisibility(View.GONE);

                Preferences.getInstance();
                if (Preferences.getBoolean("CHAT_PIN_TITLE_ENABLE", false)) {
                    dialog.titleView.setVisibility(View.VISIBLE);
                    dialog.titleView.setText(chat.getTitle());
                } else
                    dialog.titleView.setVisibility(View.GONE);

                AvatarDrawable avatarDrawable = AvatarDrawable.builder()
                        .beginConfig()
                        .useFont(SmsApp.mediumFont)
                        .endConfig()
                        .build(
                                AppUtils.getInitials(chat.getTitle()),
                                Color.parseColor(TextUtils.isEmpty(chat.lastMessageText) ? AppUtils.getColorHex(chat.groupId) : chat.lastMessageText)
                        );
                ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder().setUri(chat.getPath());
                HierarchyBuilder builder = new HierarchyBuilder()
                        .setCircular();
                builder.setBackground(avatarDrawable);
                imageRequestBuilder.setHierarchy(builder)
                        .into(dialog.avatar);
            }

            @Override
            public void onError(HttpResponse response) {
                GroupInfo2 groupInfo2 = new GroupInfo2();
                // The chat id captured at bind time is used, not the holder's current
                // position.
                groupInfo2.groupId = chatId;
                // On a failed load the chat is handed to setPinned with true, and only onDone, not
                // the success or failure callbacks, removes it from the list.
                ControllerPinToTop.getInstance().setPinned(chatId, true, new CallbackListener() {
                    @Override
                    public void onDone() {
                        // chatId is a Long, so remove(Object) drops the id rather than removing by
                        // index.
                        pinnedIds.remove(chatId);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(RequestResult result) {

                    }

                    @Override
                    public void onFailure(RequestResult result, Throwable cause) {

                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return pinnedIds != null ? pinnedIds.size() : 0;
    }

    /**
     * Runs on the main thread, so the list swap and the refresh both happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PinnedChangedEvent event) {
        reload();
        notifyDataSetChanged();
    }

}

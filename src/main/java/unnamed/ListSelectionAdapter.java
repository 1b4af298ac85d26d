/*
 * Lists the entries of ChatroomManager.getForwardList() as selectable rows for a
 * PinnedForwardSheet. A Long entry is read as a chatroom id and an Integer entry as a contact key;
 * each is drawn with a name and a circular avatar over an initials placeholder. A tap passes the
 * raw entry to the sheet's toggleSelection, and the row background shows whether the sheet's
 * selectedItems contains that entry. The adapter holds no list of its own: the item count and
 * every bind read the shared forward list again on each call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

public final class ListSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owns the selection state; this adapter only reads selectedItems and calls toggleSelection.
     */
    private final PinnedForwardSheet listener;

    public ListSelectionAdapter(PinnedForwardSheet listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact,
                parent, false);
        // The byte argument only selects the package-visible SelectableViewHolder constructor.
        return new SelectableViewHolder(this, itemView, (byte) 0);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                       @SuppressLint("RecyclerView") int position) {
        // The avatar is made visible first because a recycled holder may have been hidden by an
        // earlier chatroom whose groupId was zero or below.
        SelectableViewHolder selectableViewHolder = (SelectableViewHolder) holder;
        try {
            selectableViewHolder.avatarView.setVisibility(View.VISIBLE);
            if (ChatroomManager.getForwardList().get(position) instanceof Long) {
                GroupInfo2 mChatroom = ChatroomManager.getGroup(((Long) ChatroomManager.getForwardList().get(position)).longValue());
                // A chatroom with groupId zero or below is not drawn, so its name is cleared and the
                // avatar hidden.
                if (mChatroom.groupId > 0) {
                    // Chatrooms without local data take their color from avatarType. Chatrooms
                    // with local data take it from getColorHex of the groupId.
                    String clrStr = !mChatroom.hasLocalData ? AppUtils.getAvatarColor(mChatroom.avatarType)
                            : AppUtils.getColorHex(mChatroom.groupId);
                    selectableViewHolder.nameView.setText(mChatroom.getTitle());
                    AvatarDrawable avatarDrawable = AvatarDrawable.builder().beginConfig().useFont(SmsApp.mediumFont).endConfig().buildRound(AppUtils.getInitials(mChatroom.title), Color.parseColor(clrStr));
                    ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(mChatroom.getPath());
                    HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                    hierarchyBuilder.setPlaceholderImage(avatarDrawable);
                    requestBuilder.setHierarchy(hierarchyBuilder.setCircular()).into(selectableViewHolder.avatarView);
                } else {
                    selectableViewHolder.nameView.setText("");
                    selectableViewHolder.avatarView.setVisibility(View.INVISIBLE);
                }
            } else if (ChatroomManager.getForwardList().get(position) instanceof Integer) {
                // The Integer is passed to contacts.get, and the same value also picks the avatar
                // color.
                UserProfile contact = ContactController.getInstance().contacts.get(((Integer) ChatroomManager.getForwardList().get(position)).intValue());

                selectableViewHolder.nameView.setText(contact.getDisplayName());

                AvatarDrawable avatarDrawable = AvatarDrawable.builder().beginConfig().useFont(SmsApp.mediumFont).endConfig().buildRound(AppUtils.getInitials(contact.getDisplayName()), Color.parseColor(AppUtils.getAvatarColor(((Integer) ChatroomManager.getForwardList().get(position)).intValue())));
                ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(contact.getAvatarPath());
                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                hierarchyBuilder.setPlaceholderImage(avatarDrawable);
                requestBuilder.setHierarchy(hierarchyBuilder.setCircular()).into(selectableViewHolder.avatarView);

            }
            // Clears any compound drawables left on a recycled name view.
            selectableViewHolder.nameView.setCompoundDrawables(null, null, null, null);
            // Cut the name down to two lines with a trailing ellipsis once it is laid out.
            selectableViewHolder.nameView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public final void onGlobalLayout() {
                            // The listener removes itself on its first callback, so trimming
                            // happens at most once per bind.
                            selectableViewHolder.nameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (selectableViewHolder.nameView.getLineCount() > 2) {
                                // getLineEnd(1) is the end index of the second line. If it is 40,
                                // the text becomes its first 38 characters plus "...", which keeps
                                // the name within two lines.
                                int lineEndIndex = selectableViewHolder.nameView.getLayout().getLineEnd(1);
                                String text = selectableViewHolder.nameView.getText().subSequence(0,
                                        lineEndIndex - 2) + "...";
                                selectableViewHolder.nameView.setText(text);
                            }
                        }

                    });
            // Selection is tested with contains on the raw entry, so a Long chatroom id and an
            // Integer contact key are never treated as equal.
            if (listener.selectedItems.contains(ChatroomManager.getForwardList().get(position))) {
                selectableViewHolder.container.setBackgroundColor(ThemeManager.getColor("widgetActivate"));
            } else selectableViewHolder.container.setBackgroundColor(
                    ThemeManager.getColor("windowBackground"));
            // The lambda captures this bind's position, so a tap toggles whichever entry is at
            // that index in the forward list when the tap happens.
            selectableViewHolder.container.setOnClickListener(view -> onItemClick(position, view));
        } catch (Exception e) {
            // Any exception during binding is logged, and the row keeps whatever state it had
            // reached.
            AppUtils.logError();
            AppUtils.logException(e);
        }
    }

    private void onItemClick(@SuppressLint("RecyclerView") int position, View view) {
        listener.toggleSelection(ChatroomManager.getForwardList().get(position));
    }

    @Override
    public final int getItemCount() {
        // A null forward list counts as an empty one.
        if (ChatroomManager.getForwardList() != null) {
            return ChatroomManager.getForwardList().size();
        }
        return 0;
    }
}

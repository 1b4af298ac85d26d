/*
 * Lists chats with a checkbox each so the user can choose which belong to one category, starting
 * from the ids CategoryManager already holds for it. Binding reads each chat from ChatroomManager
 * by id, draws its title, archive and status icons and a circular avatar, and ties the checkbox to
 * checkedIds. Every toggle updates checkedIds, posts a CountChangedEvent with the new count and
 * sets changed. filter switches the visible ids between the full copy kept at construction and the
 * results of an asynchronous chatroom search.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ContactSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ticked ids, replaced in the constructor by the category's current ids and then edited by
     * each checkbox toggle.
     */
    public List<Long> checkedIds = new ArrayList<>();
    private Context context;
    private long chatId;
    private final List<Long> allIds;
    /**
     * The caller's list itself, not a copy, so filter clears and refills the list the caller
     * passed in.
     */
    final List<Long> filteredIds;
    /**
     * Becomes true on the first checkbox change and is never reset by this adapter.
     */
    public boolean changed = false;

    public ContactSelectAdapter(Context context, long type, List<Long> contacts) {
        this.context = context;
        this.chatId = type;
        this.checkedIds = CategoryManager.getCategoryMessageIds(chatId);
        this.filteredIds = contacts;
        // Snapshot of the starting ids, copied so filter can restore the full list after it clears
        // filteredIds.
        allIds = new ArrayList<>();
        allIds.addAll(filteredIds);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row_layout, parent, false);
        return new ContactViewHolder2(this, contactView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContactViewHolder2 viewHolder = (ContactViewHolder2) holder;
        final GroupInfo2 chat = ChatroomManager.getGroup(filteredIds.get(position));
        // The row's id rides on the checkbox tag so the change listener can find its chat.
        viewHolder.checkBox.setTag(filteredIds.get(position));
        // Drops the listener left by the holder's previous binding, so setting the checked state
        // below cannot fire it and add or remove ids for another row.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        String title = "title" + chat.title;
        viewHolder.container.setTag(chat.groupId);
        // Without local data, lastMessageText is overwritten with the avatar-type color, so
        // avatarColor is the same hex in both branches; a null hex falls back to #dddddd when the
        // avatar is built.
        if (!chat.hasLocalData) {
            chat.lastMessageText = AppUtils.getColorHex(chat.avatarType);
        }
        String avatarColor = chat.hasLocalData ? AppUtils.getColorHex(chat.avatarType) : chat.lastMessageText;

        viewHolder.titleView.setText(chat.getTitle());
        chat.loaded = CategoryManager.containsInCategory(chatId, chat.groupId);
        // The checkbox follows membership in checkedIds, which overrides the value just read from
        // CategoryManager.
        boolean isContains = checkedIds.contains(chat.groupId);
        if (isContains) {
            chat.loaded = true;
        } else {
            chat.loaded = false;
        }
        viewHolder.checkBox.setCheckedImmediately(chat.loaded);
        if (chat.archived) {
            Drawable drawable = ContextCompat.getDrawable(context, (R.drawable.archived_icon));
            // Bounds are raw pixels: 20x20 at density 1 or lower, 38x38 above.
            if (AppUtils.density <= 1)
                drawable.setBounds(0, 0, 20, 20);
            else
                drawable.setBounds(0, 0, 38, 38);
            // For Persian the icon sits to the right of the title, otherwise to the left.
            if (SmsApp.isPersianLanguage)
                viewHolder.titleView.setCompoundDrawables(null, null, drawable, null);
            else
                viewHolder.titleView.setCompoundDrawables(drawable, null, null, null);
        } else
            viewHolder.titleView.setCompoundDrawables(null, null, null, null);

        // Muted takes precedence over the local-data icon; with neither flag the icon is hidden
        // and takes no space.
        if (chat.muted) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            if (SmsApp.isPersianLanguage) {
                viewHolder.statusIcon.setImageDrawable(CellIcons.mutedIconRtl);
            } else {
                viewHolder.statusIcon.setImageDrawable(CellIcons.mutedIconLtr);
            }
        } else if (chat.hasLocalData) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageDrawable(CellIcons.localDataIcon);
        } else
            viewHolder.statusIcon.setVisibility(View.GONE);

        AvatarDrawable avatarDrawable = AvatarDrawable.builder()
                .beginConfig()
                .useFont(SmsApp.mediumFont)
                .endConfig()
                .build(
                        AppUtils.getInitials(chat.title),
                        Color.parseColor(avatarColor != null ? avatarColor : "#dddddd")
                );
        ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder().setUri(chat.getPath());
        HierarchyBuilder builder = new HierarchyBuilder();
        builder.setBackground(avatarDrawable);
        imageRequestBuilder.setHierarchy(builder.setCircular())
                .into(viewHolder.avatarView);

        // Flags both the tagged chat and the chat at the bound position, records the id in
        // checkedIds, and broadcasts the new selection count.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                CheckBox checkBox = (CheckBox) button;
                ChatroomManager.getGroup((long) checkBox.getTag()).loaded = checkBox.isChecked();
                ChatroomManager.getGroup((long) filteredIds.get(position)).loaded = checkBox.isChecked();
                if (checked) {
                    checkedIds.add(chat.groupId);
                } else {
                    checkedIds.remove(chat.groupId);
                }
                SmsApp.getImageLoader().post(new CountChangedEvent(checkedIds.size()));
                changed = true;

            }
        });

        // Tapping anywhere on the row flips the checkbox; the change listener above then does the
        // bookkeeping.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chat.loaded) {
                    chat.loaded = false;
                    viewHolder.checkBox.setChecked(false);
                } else {
                    chat.loaded = true;
                    viewHolder.checkBox.setChecked(true);
                }
            }
        });

    }


    /**
     * An empty or null query restores every id; otherwise the list is emptied and shown empty at
     * once, then filled when the search answers.
     */
    public void filter(String query) {
        filteredIds.clear();

        if (TextUtils.isEmpty(query)) {
            filteredIds.addAll(allIds);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
            query = query.toLowerCase(Locale.getDefault());
            // drop leading zeros so number searches match stored numbers
            query = query.replaceFirst("^0+(?!$)", "");
            // After the trim, "00912" searches as "912", while "000" keeps one "0" because the
            // lookahead stops the match before the last character.
            ChatroomManager.searchChatrooms(query, false, new IdListCallback() {

                @Override
                public void onResult(List<Long> ids) {
                    // Results are appended to the cleared list, and the refresh is routed through
                    // AppUtils.runOnUiThread.
                    filteredIds.addAll(ids);
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return filteredIds.size();
    }


}

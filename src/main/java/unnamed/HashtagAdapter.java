/*
 * Drives the suggestion list shown while the user types. search() debounces input by 500 ms on
 * TaskThreads.globalThread through a HashtagDetectTask, which receives the text, the range to
 * replace and this adapter. Depending on searchMode, the adapter shows either hashtags or members,
 * takes the matching list from HashtagManager in refresh(), and binds rows through
 * HashtagViewHolder or MentionViewHolder. Rows that do not match the current query are collapsed
 * to zero height rather than removed. Taps reach SuggestionListener together with replaceStart and
 * replaceEnd.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class HashtagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives taps, long presses and visibility changes, and is read directly by the click
     * listeners.
     */
    SuggestionListener listener;
    /**
     * Selects both where the item count comes from and which row layout is used; NONE gives an
     * empty list.
     */
    SearchMode searchMode = SearchMode.NONE;
    /**
     * Bounds of the text to replace, passed unchanged to onSuggestionSelected; -1 until set.
     */
    int replaceStart = -1;
    int replaceEnd = -1;
    /**
     * Typed hashtag prefix; rows are filtered only once it is longer than one character.
     */
    String hashtagQuery = "";
    /**
     * Typed mention prefix, compared against '@' plus the username.
     */
    String mentionQuery = "";
    String query = "";
    private List<Hashtag> hashtags = new ArrayList<>();
    private List<UserProfile> mentions = new ArrayList<>();
    private Context context;
    /**
     * The pending debounced search, kept so that a newer search or cancelSearch can take it off
     * the queue.
     */
    private Runnable searchTask;

    public HashtagAdapter(Context context, SuggestionListener hashtagCallback) {
        this.listener = hashtagCallback;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 is what getItemViewType returns when there is nothing to show.
        if (i == 0) {
            return null;
        }
        // The view type is itself the layout resource id, so the row is inflated directly from it.
        View inflate = LayoutInflater.from(this.context).inflate(this.context.getResources().getLayout(i), viewGroup, false);
        switch (i) {
            case 2131493141:
                return new HashtagViewHolder(this, inflate);
            case 2131493142:
                return new MentionViewHolder(this, inflate);
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Any failure while binding is logged under the HASHTAG tag instead of being thrown, so
        // the row may be left partly bound.
        try {
            AvatarDrawable placeholder;
            if (viewHolder instanceof HashtagViewHolder) {
                HashtagViewHolder hashtagViewHolder = (HashtagViewHolder) viewHolder;
                Hashtag hashtag = this.hashtags.get(i);
                hashtagViewHolder.title.setText(hashtag.tag);
                // Visibility is reset first because holders are reused, and a recycled row may
                // have been collapsed for an earlier query.
                hashtagViewHolder.setItemVisible(true);
                // With a query of 0 or 1 characters every tag stays visible; with "ab", the tag
                // "abc" stays and "xyz" collapses.
                if (this.hashtagQuery.length() > 1 && !hashtag.tag.startsWith(this.hashtagQuery)) {
                    hashtagViewHolder.setItemVisible(false);
                }
                hashtagViewHolder.container.setOnClickListener(new HashtagClickListener(this, hashtag));
                hashtagViewHolder.container.setOnLongClickListener(new HashtagLongClickListener(this, i, hashtag));
            } else if (viewHolder instanceof MentionViewHolder) {
                MentionViewHolder mentionViewHolder = (MentionViewHolder) viewHolder;
                UserProfile contact = this.mentions.get(i);
                mentionViewHolder.title.setText(contact.getDisplayName());
                // Contacts without a username get an empty subtitle, which also clears any text
                // left over from a recycled row.
                if (contact.username != null) {
                    TextView textView = mentionViewHolder.subtitle;
                    StringBuilder stringBuilder = new StringBuilder("@");
                    stringBuilder.append(contact.username);
                    textView.setText(stringBuilder.toString());
                } else {
                    mentionViewHolder.subtitle.setText("");
                }
                // A positive user id picks the placeholder color from the id; any other id uses
                // the first theme color. Both placeholders are keyed by the md5 of the display
                // name.
                if (contact.userId > 0) {
                    placeholder = AvatarDrawable.builder().build(AppUtils.md5(contact.getDisplayName()), Color.parseColor(AppUtils.getColorHex(contact.userId)));
                } else {
                    placeholder = AvatarDrawable.builder().build(AppUtils.md5(contact.getDisplayName()), AppUtils.getThemeColors(this.context)[0]);
                }
                ImageRequestBuilder request = new ImageRequestBuilder().setUri(contact.getAvatarPath());
                HierarchyBuilder options = new HierarchyBuilder();
                options.setPlaceholderImage(placeholder);
                request.setHierarchy(options.setCircular()).into(mentionViewHolder.avatar);
                mentionViewHolder.setItemVisible(true);
                // With a query longer than one character, a row shows only when '@' plus its
                // username starts with the query, so "@al" keeps "alice". Without such a query,
                // rows with a negative user id are hidden.
                if (this.mentionQuery.length() > 1) {
                    if (!('@' + contact.username).startsWith(this.mentionQuery)) {
                        mentionViewHolder.setItemVisible(false);
                    } else {
                        mentionViewHolder.setItemVisible(true);
                    }
                } else if (contact.userId < 0) {
                    mentionViewHolder.setItemVisible(false);
                } else {
                    mentionViewHolder.setItemVisible(true);
                }
                mentionViewHolder.container.setOnClickListener(new MentionClickListener(this, contact));
            }
        } catch (Exception e) {
            EventLogger.logEvent("HASHTAG", e.toString());
        }
    }

    @Override
    public final int getItemCount() {
        // Counts are read from HashtagManager directly rather than from the hashtags and mentions
        // fields.
        switch (this.searchMode) {
            case HASHTAG:
                return HashtagManager.getInstance().hashtags.size();
            case MENTION:
                return HashtagManager.getInstance().members.size();
            default:
                return 0;
        }
    }

    @Override
    public final int getItemViewType(int i) {
        if (this.hashtags == null) {
            return 0;
        }
        // Within a mode every row has the same type, which is the layout id of that mode's row.
        switch (this.searchMode) {
            case HASHTAG:
                return 2131493141;
            case MENTION:
                return 2131493142;
            default:
                return 0;
        }
    }

    public final void dismiss() {
        // Only asks the listener to hide the list; the query, mode and pending search are kept.
        this.listener.onVisibilityChanged(false);
    }

    /**
     * Schedules a search for the given text, replacing any pending one.
     */
    public final void search(String text, int start, int length) {
        EventLogger.logEvent("HASHTAG", "start");
        // Empty or null text schedules nothing and leaves any pending search in place.
        if (!TextUtils.isEmpty(text)) {
            if (this.searchTask != null) {
                TaskThreads.globalThread.removeCallbacks(this.searchTask);
            }
            // The task receives the end offset start + length, so start 5 and length 3 give 8.
            this.searchTask = new HashtagDetectTask(text, start, length + start, this);
            // Each call within the 500 ms delay replaces the pending task, so only the search for
            // the last change runs.
            TaskThreads.globalThread.postDelayed(this.searchTask, 500L);
        }
    }

    public final void cancelSearch() {
        if (this.searchTask != null) {
            TaskThreads.globalThread.removeCallbacks(this.searchTask);
        }
    }

    /** Forgets the word being typed and empties the list, as when the input is cleared. */
    public final void clearResults() {
        cancelSearch();
        this.searchMode = SearchMode.NONE;
        // Both queries are emptied so no old filter applies when a new mode starts.
        this.hashtagQuery = "";
        this.mentionQuery = "";
        // With searchMode set to NONE, getItemCount returns 0, so this empties the visible list.
        notifyDataSetChanged();
    }

    /**
     * Takes the list for the current mode from HashtagManager; the other list keeps its last
     * contents.
     */
    public final void refresh() {
        switch (this.searchMode) {
            case HASHTAG:
                this.hashtags = HashtagManager.getInstance().hashtags;
                break;
            case MENTION:
                this.mentions = HashtagManager.getInstance().members;
                break;
            default:
                break;
        }
        notifyDataSetChanged();
    }
}

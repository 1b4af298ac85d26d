/*
 * Reports a long press on a hashtag row to the suggestion listener, with the position the row was
 * bound at and its tag.
 */
package unnamed;

import android.view.View;

final class HashtagLongClickListener implements View.OnLongClickListener {
    final int position;
    final Hashtag item;
    final HashtagAdapter adapter;

    HashtagLongClickListener(HashtagAdapter hashtagAdapter, int i, Hashtag hashtagItem) {
        this.adapter = hashtagAdapter;
        this.position = i;
        this.item = hashtagItem;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.adapter.listener.onSuggestionLongClick(this.position, this.item.tag);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}

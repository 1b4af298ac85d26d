/*
 * Inserts the tapped hashtag by passing its tag and the adapter's current replace range to the
 * suggestion listener.
 */
package unnamed;

import android.view.View;

final class HashtagClickListener implements View.OnClickListener {
    final Hashtag item;
    final HashtagAdapter adapter;

    HashtagClickListener(HashtagAdapter hashtagAdapter, Hashtag hashtagItem) {
        this.adapter = hashtagAdapter;
        this.item = hashtagItem;
    }

    @Override
    public final void onClick(View view) {
        // The range is read when the row is tapped, not when it was bound.
        this.adapter.listener.onSuggestionSelected(this.adapter.replaceStart, this.adapter.replaceEnd, this.item.tag);
    }
}

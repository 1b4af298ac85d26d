/*
 * Supplies the cells for one emoji grid page. Category -1 lists EmojiLoader.emojiList; any other
 * value lists EmojiCategories.emojis at that index. Each cell is an EmojiImageView, reused when
 * the grid passes one back. Its drawable is looked up by a key that may carry a stored modifier,
 * while its tag keeps the plain code.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelbenix.messenger.emoji_library.ui.EmojiView;

public final class EmojiGridAdapter extends BaseAdapter {

    private int category;
    final EmojiView emojiView;

    public EmojiGridAdapter(EmojiView emojiView, int category) {
        this.emojiView = emojiView;
        this.category = category;
    }

    @Override
    public final int getCount() {
        if (this.category == -1) {
            return EmojiLoader.emojiList.size();
        }
        return EmojiCategories.emojis[this.category].length;

    }

    @Override
    public final Object getItem(int i) {
        // No item objects are exposed; the position itself serves as the id.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {

        EmojiImageView imageView = (EmojiImageView) view;
        if (imageView == null) {
            imageView = new EmojiImageView(emojiView, emojiView.getContext());
        }

        String code;
        String key;
        if (this.category == -1) {
            code = EmojiLoader.emojiList.get(i);
            key = code;
        } else {
            code = EmojiCategories.emojis[this.category][i];
            key = code;
            // aliases can map a base code to a stored modifier. The modifier is appended only to
            // the lookup key, never to the tag.
            String modifier = EmojiLoader.aliases.get(code);
            if (modifier != null) {
                key = EmojiView.appendModifier(code, modifier);
            }
        }
        // Hidden codes get no drawable or tag, so a recycled view is cleared.
        if (!ApiConfig.hiddenEmojis.contains(String.valueOf(code))) {
            imageView.setImageDrawable(EmojiLoader.getDrawable(key));
            imageView.setTag(code);
        } else {
            imageView.setImageDrawable(null);
            imageView.setTag(null);
        }

        return imageView;
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}

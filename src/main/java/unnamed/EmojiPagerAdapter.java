/*
 * Pages the emoji keyboard using page views that EmojiView already holds, in getPages order.
 * Nothing is created here: instantiateItem only adds the stored view to the container, and
 * destroyItem only removes it. The class also acts as the tab source, giving each tab the icon
 * from getIcons at the same position and forwarding refresh to the view.
 */
package unnamed;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.emoji_library.ui.EmojiView;

public final class EmojiPagerAdapter extends PagerAdapter implements EmojiTabSource {

    final EmojiView emojiView;

    private EmojiPagerAdapter(EmojiView view) {
        this.emojiView = view;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    public EmojiPagerAdapter(EmojiView view, byte marker) {
        this(view);
    }

    @Override
    public final void refresh() {
        emojiView.refresh();
    }

    @Override
    public final Drawable getIcon(int position) {
        return EmojiView.getIcons(emojiView)[position];
    }

    @Override
    public final int getCount() {
        return EmojiView.getPages(emojiView).size();
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup view, int position, @NonNull Object object) {
        view.removeView((View) EmojiView.getPages(emojiView).get(position));
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = (View) EmojiView.getPages(emojiView).get(position);
        container.addView(view);
        return view;
    }

    @Override
    public final void unregisterDataSetObserver(@NonNull DataSetObserver observer) {
        // Null observers are dropped instead of reaching the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This comparison works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}

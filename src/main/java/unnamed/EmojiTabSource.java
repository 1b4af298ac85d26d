package unnamed;

import android.graphics.drawable.Drawable;

/** A pager whose tabs show icons (the emoji keyboard's categories) and that can redraw its pages. */
public interface EmojiTabSource {
    Drawable getIcon(int position);

    void refresh();
}

package unnamed;

import android.graphics.Rect;

/**
 * Where one emoji's image lies: the page of EmojiLoader.bitmaps, the index on that page, and the
 * part of that bitmap to draw.
 */
public final class EmojiSprite {
    public int page;
    public int index;
    public Rect rect;

    public EmojiSprite(int page, int index, Rect rect) {
        this.page = page;
        this.index = index;
        this.rect = rect;
    }
}

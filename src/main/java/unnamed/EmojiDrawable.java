/*
 * Draws one emoji from a sprite page bitmap that EmojiLoader stores by page and index. When that
 * bitmap is missing, one background load is started, guarded by a loading flag. A placeholder
 * rectangle is drawn until a later draw finds the bitmap. The destination Rect and both Paints are
 * static, so every instance shares them.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public final class EmojiDrawable extends Drawable {

    /**
     * Reused on every large draw, so its values hold only for the current draw call.
     */
    private static Rect destRect = new Rect();
    private static TextPaint textPaint = new TextPaint(1);
    private static Paint bitmapPaint = new Paint(2);
    boolean large = false;
    EmojiSprite sprite;

    public EmojiDrawable(EmojiSprite sprite) {
        this.sprite = sprite;
    }

    @Override
    public final void draw(Canvas canvas) {

        // While a load is in flight, nothing is drawn, not even the placeholder.
        if (EmojiLoader.bitmaps[this.sprite.page][this.sprite.index] == null) {
            if (EmojiLoader.loading[this.sprite.page][this.sprite.index]) {
                return;
            } else {
                // load the sprite page in the background and draw a placeholder meanwhile
                EmojiLoader.loading[this.sprite.page][this.sprite.index] = true;
                TaskThreads.globalThread.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        EmojiLoader.loadEmoji(sprite.page, sprite.index);
                        // The flag is cleared after loadEmoji returns, so a later draw either
                        // finds the bitmap or starts another load.
                        EmojiLoader.loading[sprite.page][sprite.index] = false;
                    }
                }, (long) 0);
                Rect bounds = getBounds();
                canvas.drawRect(bounds, EmojiLoader.placeholderPaint);
                return;
            }
        }

        Rect dst;
        // Large emojis are drawn at largeSize, centered in the bounds: center (50,40) with size 32
        // gives the rectangle 34,24 to 66,56. Small emojis fill the bounds.
        if (this.large) {
            Rect bounds = getBounds();

            int cX = bounds.centerX();
            int cY = bounds.centerY();

            destRect.left = cX - (this.large ? EmojiLoader.largeSize : EmojiLoader.smallSize) / 2;
            destRect.right = cX + (this.large ? EmojiLoader.largeSize : EmojiLoader.smallSize) / 2;
            destRect.top = cY - (this.large ? EmojiLoader.largeSize : EmojiLoader.smallSize) / 2;
            destRect.bottom = cY + (this.large ? EmojiLoader.largeSize : EmojiLoader.smallSize) / 2;
            dst = destRect;
        } else {
            dst = getBounds();
        }

        canvas.drawBitmap(EmojiLoader.bitmaps[this.sprite.page][this.sprite.index], this.sprite.rect, dst, bitmapPaint);

    }

    /**
     * Alpha and color filters are ignored; drawing always uses the shared bitmap paint.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return -2;
    }
}

/*
 * Draws a skin tone picker for one emoji: a background, an indicator at centerX, and six variants
 * side by side. The variants are the plain emoji and one for each tone modifier, with a rounded
 * highlight behind the selected one. emoji, centerX and selectionPaint are read at draw time and
 * are not assigned in this class. setSelectedIndex redraws only when the index actually changes.
 * The images come from EmojiLoader.getDrawable, sized to EmojiView.getEmojiSize.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelbenix.messenger.emoji_library.ui.EmojiView;

public final class SkinToneBar extends View {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    int centerX;
    /**
     * When null, only the background and indicator are drawn.
     */
    String emoji;
    final EmojiView emojiView;
    Paint selectionPaint = new Paint(1);
    /**
     * 0 selects the plain emoji and 1 to 5 the modified ones; any other value draws no highlight.
     */
    int selectedIndex;
    private RectF selectionRect = new RectF();
    private Drawable background = this.getResources().getDrawable(2131231815),
            indicator = this.getResources().getDrawable(2131231816);
    // </editor-fold>

    public SkinToneBar(EmojiView emojiView, Context context) {
        super(context);
        this.emojiView = emojiView;
    }

    public final void setSelectedIndex(int idx) {
        if (this.selectedIndex == idx) {
            return;
        }

        this.selectedIndex = idx;
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Sizes differ on tablets: the bar is 60dp or 52dp tall, and the indicator spans 55.5 to
        // 63.5dp or 47.5 to 55.5dp, overlapping the bar's lower edge.
        this.background.setBounds(0, 0, this.getMeasuredWidth(), AppUtils.dp(AppUtils.isTablet() ? 60.0F : 52.0F));
        this.background.draw(canvas);
        this.indicator.setBounds(this.centerX - AppUtils.dp(9.0F), AppUtils.dp(AppUtils.isTablet() ? 55.5F : 47.5F),
                this.centerX + AppUtils.dp(9.0F), AppUtils.dp(AppUtils.isTablet() ? 63.5F : 55.5F));
        this.indicator.draw(canvas);
        if (this.emoji != null) {
            int y_center = AppUtils.dp(9.0F);
            String modifier;

            // index 0 is the plain emoji, 1..5 add the skin tone modifiers
            for (int index = 0; index < 6; ++index) {
                // Each slot starts at index times the emoji size, plus 5dp and 4dp per earlier
                // slot. With a size of 80px and 1dp = 2px, slot 2 starts at 160 + 26 = 186.
                int offset = EmojiView.getEmojiSize(emojiView) * index + AppUtils.dp((float)(index * 4 + 5));
                if (this.selectedIndex == index) {
                    // The highlight extends 3.5dp above the emoji and 3dp below it.
                    this.selectionRect.set(offset, y_center - (int) AppUtils.dpToPx(3.5f), offset + EmojiView.getEmojiSize(emojiView),
                            y_center + EmojiView.getEmojiSize(emojiView) + AppUtils.dp(3.0F));
                    canvas.drawRoundRect(this.selectionRect, AppUtils.dp(4.0f), AppUtils.dp(4.0f), this.selectionPaint);
                }

                String drawEmoji = emoji;
                if (index != 0) {
                    switch (index) {
                        case 1:
                            modifier = new String(Character.toChars(0x1f3fb));
                            break;
                        case 2:
                            modifier = new String(Character.toChars(0x1f3fc));
                            break;
                        case 3:
                            modifier = new String(Character.toChars(0x1f3fd));
                            break;
                        case 4:
                            modifier = new String(Character.toChars(0x1f3fe));
                            break;
                        case 5:
                            modifier = new String(Character.toChars(0x1f3ff));
                            break;
                        default:
                            modifier = "";
                            break;
                    }
                    drawEmoji = EmojiView.appendModifier(drawEmoji, modifier);
                }

                Drawable emojiDrawable = EmojiLoader.getDrawable(drawEmoji);
                // A variant with no drawable is skipped, leaving its slot empty.
                if (emojiDrawable != null) {
                    emojiDrawable.setBounds(offset, y_center, offset + EmojiView.getEmojiSize(emojiView), y_center + EmojiView.getEmojiSize(emojiView));
                    emojiDrawable.draw(canvas);
                }
            }
        }
    }
}

package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds emoji in text and puts an EmojiDrawable span on each. Emoji are grouped into pages by
 * Unicode block; a page's images are made on first draw (loadEmoji). No emoji art ships with the
 * app, so each image is a plain disc in its page's colour.
 */
public class EmojiLoader {
    private static final int[] PAGE_START = {0x2600, 0x1F300, 0x1F600, 0x1F900, 0x1F000, 0x1F700, 0x1FA00};
    private static final int[] PAGE_END = {0x27BF, 0x1F5FF, 0x1F6FF, 0x1F9FF, 0x1F2FF, 0x1F8FF, 0x1FAFF};
    private static final int[] PAGE_COLOR = {0xFFFFC107, 0xFF4CAF50, 0xFFFFEB3B, 0xFF2196F3, 0xFFE91E63, 0xFFE91E63, 0xFFE91E63};
    private static final int PAGE_SIZE = 0x300;
    private static final int IMAGE_SIZE = 64;

    public static Bitmap[][] bitmaps = new Bitmap[PAGE_START.length][PAGE_SIZE];
    public static boolean[][] loading = new boolean[PAGE_START.length][PAGE_SIZE];
    public static Paint placeholderPaint = new Paint();
    public static int smallSize = dp(20);
    public static int largeSize = dp(32);
    /** Recently used emoji, newest first. */
    public static List<String> emojiList = new ArrayList<>();
    /** Skin tone chosen for an emoji, by the emoji's base code. */
    public static HashMap<String, String> aliases = new HashMap<>();

    static {
        placeholderPaint.setColor(0x33888888);
    }

    private static int dp(float value) {
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    private static int pageOf(int codePoint) {
        for (int page = 0; page < PAGE_START.length; page++) {
            if (codePoint >= PAGE_START[page] && codePoint <= PAGE_END[page]) return page;
        }
        return -1;
    }

    /** Code points that join or modify the emoji before them and are drawn as part of it. */
    private static boolean isModifier(int codePoint) {
        return codePoint == 0xFE0F || codePoint == 0x200D || codePoint == 0x20E3 || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF);
    }

    /** Makes the image of one emoji; runs off the UI thread from EmojiDrawable.draw. */
    public static void loadEmoji(int page, int index) {
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_SIZE, IMAGE_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(PAGE_COLOR[page]);
        canvas.drawCircle(IMAGE_SIZE / 2f, IMAGE_SIZE / 2f, IMAGE_SIZE / 2f - 2, paint);
        bitmaps[page][index] = bitmap;
    }

    /** A drawable for the emoji that the code starts with, or null when it starts with none. */
    public static EmojiDrawable getDrawable(CharSequence code) {
        if (code == null || code.length() == 0) return null;
        int codePoint = Character.codePointAt(code, 0);
        int page = pageOf(codePoint);
        if (page < 0) return null;
        EmojiDrawable drawable = new EmojiDrawable(new EmojiSprite(page, codePoint - PAGE_START[page], new Rect(0, 0, IMAGE_SIZE, IMAGE_SIZE)));
        drawable.setBounds(0, 0, smallSize, smallSize);
        return drawable;
    }

    public static boolean containsEmoji(CharSequence text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            if (pageOf(codePoint) >= 0) return true;
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /** True when the text holds nothing but emoji and white space. */
    public static boolean isEmpty(CharSequence text) {
        if (text == null) return true;
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            if (pageOf(codePoint) < 0 && !isModifier(codePoint) && !Character.isWhitespace(codePoint)) return false;
            i += Character.charCount(codePoint);
        }
        return true;
    }

    /**
     * Spans each emoji of the text with an EmojiDrawable sized to the paint's text. The result's
     * start is the number of emoji found (0 leaves the text as it was).
     */
    public static TextRange replaceEmoji(CharSequence text, Paint paint) {
        if (text == null || !containsEmoji(text)) return new TextRange(text, 0);
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        int size = paint != null ? (int) Math.abs(paint.getFontMetrics().descent - paint.getFontMetrics().ascent) : smallSize;
        int count = 0;
        for (int i = 0; i < spannable.length(); ) {
            int codePoint = Character.codePointAt(spannable, i);
            int page = pageOf(codePoint);
            int end = i + Character.charCount(codePoint);
            if (page < 0) {
                i = end;
                continue;
            }
            while (end < spannable.length()) {
                int next = Character.codePointAt(spannable, end);
                if (!isModifier(next)) break;
                end += Character.charCount(next);
                // a joiner takes the emoji after it into the same picture
                if (next == 0x200D && end < spannable.length()) end += Character.charCount(Character.codePointAt(spannable, end));
            }
            if (spannable.getSpans(i, end, EmojiSpan.class).length == 0) {
                EmojiDrawable drawable = new EmojiDrawable(new EmojiSprite(page, codePoint - PAGE_START[page], new Rect(0, 0, IMAGE_SIZE, IMAGE_SIZE)));
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new EmojiSpan(drawable), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            count++;
            i = end;
        }
        return new TextRange(spannable, count);
    }

    /** The span that replaceEmoji puts on an emoji. */
    public static class EmojiSpan extends ImageSpan {
        public EmojiSpan(EmojiDrawable drawable) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
        }
    }
}

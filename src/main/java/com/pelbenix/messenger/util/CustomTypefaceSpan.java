/*
 * Applies a given Typeface to spanned text for both drawing and measuring, so measured widths
 * match what is drawn, and fakes any bold or italic style that the new face lacks.
 */
package com.pelbenix.messenger.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        int fake = 0;
        if (tf != null) {
            // Keeps the style bits the old paint had but tf lacks: an old BOLD_ITALIC (3) with tf
            // BOLD (1) gives 3 & ~1 = 2, so only italic is faked, by skewing.
            fake = oldStyle & ~tf.getStyle();
        }
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}

/*
 * Collects the ring and text colours (white and gray unless they are set) and an optional
 * typeface, then hands them to a new LoadingDrawable. Every setter returns the builder so calls
 * can be chained.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Sets up a LoadingDrawable: its ring colours and the typeface of its percentage.
 */
public class LoadingDrawableBuilder {
    private int primaryColor = Color.WHITE;
    private int secondaryColor = Color.GRAY;
    private Typeface typeface;

    public LoadingDrawableBuilder setPrimaryColor(int color) {
        primaryColor = color;
        return this;
    }

    public LoadingDrawableBuilder setSecondaryColor(int color) {
        secondaryColor = color;
        return this;
    }

    public LoadingDrawableBuilder setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * Each call makes a new drawable, so one builder can serve several images with the same look.
     */
    public Drawable build() {
        return new LoadingDrawable(primaryColor, secondaryColor, typeface);
    }
}

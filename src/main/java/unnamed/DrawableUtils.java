/*
 * Builds every drawable in code and returns a new one on each call, so no two views share one. The
 * pressed selectors use a RippleDrawable on API 21 and up and a plain StateListDrawable below it.
 * The input underline and the tinted icon read their colours from ThemeManager when they are made,
 * so a drawable keeps the theme colours it was built with.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Drawables made in code: touch selectors, round shapes, the underline of the login inputs and
 * resource drawables tinted with a theme colour.
 */
public final class DrawableUtils {

    /**
     * Only static methods, so the class is never instantiated.
     */
    private DrawableUtils() {
    }

    /** A selector of colour over a rectangle. */
    public static Drawable createSelectorDrawable(int color) {
        // maskType 0 picks the rectangle mask.
        return createSelectorDrawable(color, 0);
    }

    /**
     * A selector of colour when pressed: maskType 1 bounds it to a circle, anything else to the
     * view's rectangle.
     */
    public static Drawable createSelectorDrawable(int color, int maskType) {
        // RippleDrawable exists only from API 21, so older devices get a state list that swaps in
        // a flat colour instead of animating.
        if (Build.VERSION.SDK_INT >= 21) {
            // The mask only gives the ripple its shape and must be opaque: the opaque white
            // ColorDrawable fills the whole bounds, while the oval keeps the ripple inside the
            // circle.
            Drawable mask = maskType == 1 ? new ShapeDrawable(new OvalShape()) : new ColorDrawable(0xffffffff);
            if (mask instanceof ShapeDrawable) {
                ((ShapeDrawable) mask).getPaint().setColor(0xffffffff);
            }
            // With null content the ripple has no resting background, so the view stays
            // transparent until it is touched.
            return new RippleDrawable(ColorStateList.valueOf(color), null, mask);
        }
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        stateList.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(color));
        // The empty state set matches any state, and a StateListDrawable takes the first entry
        // that matches. It must therefore come last, or pressed and selected would never show.
        // Colour 0 is fully transparent.
        stateList.addState(new int[0], new ColorDrawable(0));
        return stateList;
    }

    public static Drawable createRoundRectDrawable(int radius, int color) {
        // Eight values are the x and y radius of each of the four corners; all are equal, so a
        // radius of 8 rounds every corner with the same 8 px arc.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        // With null inset and inner radii the shape is solid, with no hole.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    private static ShapeDrawable circle(int size, int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        // The intrinsic size lets a wrap_content view take size by size pixels.
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /** A circle of size pixels in color, pressedColor while pressed. */
    public static Drawable createCircleDrawable(int size, int color, int pressedColor) {
        StateListDrawable stateList = new StateListDrawable();
        // The pressed state is added before the default for the same first-match reason as in the
        // selector.
        stateList.addState(new int[]{android.R.attr.state_pressed}, circle(size, pressedColor));
        stateList.addState(new int[0], circle(size, color));
        return stateList;
    }

    /** The underline of a text input: the divider colour, the primary colour while focused. */
    public static Drawable createEditTextDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_focused},
                new Underline(ThemeManager.getColor("primaryColor"), Math.round(2 * density)));
        stateList.addState(new int[0], new Underline(ThemeManager.getColor("cardviewDivider"), Math.max(1, Math.round(density))));
        return stateList;
    }

    /** The resource drawable resId tinted with the theme colour colorKey. */
    public static Drawable getDrawable(Context context, int resId, String colorKey) {
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        // MULTIPLY scales each channel by the theme colour: white pixels take the colour, black
        // ones stay black.
        drawable.setColorFilter(new PorterDuffColorFilter(ThemeManager.getColor(colorKey), PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    /**
     * A bar of height pixels along the bottom edge of its bounds.
     */
    private static final class Underline extends Drawable {
        private final Paint paint = new Paint();
        private final int height;

        Underline(int color, int height) {
            paint.setColor(color);
            this.height = height;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(getBounds().left, getBounds().bottom - height, getBounds().right, getBounds().bottom, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only a strip is covered, so the rest is see-through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}

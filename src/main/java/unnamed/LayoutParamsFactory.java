/*
 * Builds Android layout params for views made in code. Every create and createLinear form passes
 * each width and height through size(). size() keeps a negative value as the MATCH_PARENT (-1) or
 * WRAP_CONTENT (-2) constant and scales any other value from dp by the system display density.
 * Their margins go through dp(). The createRelative and relative forms take pixels and convert
 * nothing. The class keeps no state, and its private constructor stops anyone from making an
 * instance.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Layout params for views built in code. Sizes and margins are in dp, except -1 (MATCH_PARENT)
 * and -2 (WRAP_CONTENT); create gives FrameLayout params, createLinear LinearLayout params.
 */
public final class LayoutParamsFactory {

    private LayoutParamsFactory() {
    }

    /**
     * Uses the system resources' density, not a context's, and rounds up, so a fractional result
     * never makes a view smaller: at density 2.625, 10 dp is 26.25 and becomes 27. Zero returns 0
     * without reading the display metrics.
     */
    private static int dp(float value) {
        return value == 0 ? 0 : (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    /**
     * A negative size is taken as a layout constant and cast as it stands: -1f becomes -1
     * (MATCH_PARENT) and -2f becomes -2 (WRAP_CONTENT). Zero and positive sizes are dp and go
     * through dp().
     */
    private static int size(float size) {
        return size < 0 ? (int) size : dp(size);
    }

    /** A square of size dp, or both sides -1 or -2. */
    public static FrameLayout.LayoutParams create(int size) {
        // Delegates to the int-width, float-height form, so both sides of the square go through
        // size().
        return create(size, size);
    }

    public static FrameLayout.LayoutParams create(int width, float height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static FrameLayout.LayoutParams create(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    /**
     * Width and height go through size(), but the four margins always go through dp(), so margins
     * are always dp and have no constant values.
     */
    public static FrameLayout.LayoutParams create(int width, float height, int gravity,
                                                  float left, float top, float right, float bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(size(width), size(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(size(width), size(height), weight);
    }

    /**
     * gravity is the child's layout gravity inside its LinearLayout; it is set after construction
     * because the two-size constructor has no gravity parameter.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height), weight);
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height,
                                                         float left, float top, float right, float bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }

    /**
     * Builds on the gravity form above, so size conversion and gravity stay the same, and then
     * adds the margins, each converted from dp.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity,
                                                         int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = createLinear(width, height, gravity);
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }

    /** Wrapped size with horizontal margins given in pixels. */
    public static RelativeLayout.LayoutParams createRelative(int left, int right) {
        // Unlike the factories above, the margins here are pixels and are passed unconverted; top
        // and bottom stay 0, and both sides wrap their content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, 0, right, 0);
        return params;
    }

    public static RelativeLayout.LayoutParams createRelative(int margin) {
        // The same pixel margin on the left and the right.
        return createRelative(margin, margin);
    }

    /** Full width, height in pixels, with one RelativeLayout rule. */
    public static RelativeLayout.LayoutParams relative(int height, int verb) {
        // height is used as given, as a pixel count or a negative layout constant, and is not
        // converted from dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // verb is a RelativeLayout rule, such as ALIGN_PARENT_BOTTOM, added with no anchor view.
        params.addRule(verb);
        return params;
    }
}

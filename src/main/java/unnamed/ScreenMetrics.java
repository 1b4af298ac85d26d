package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen width in pixels, measured once from an activity's display.
 */
public final class ScreenMetrics {
    public static int screenWidth;

    private ScreenMetrics() {
    }

    public static void measure(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }
}

/*
 * Builds the shared cell icons from platform drawables. create() reads the screen density and
 * three theme colours, then fills each static field through icon(), which tints a mutated copy and
 * wraps it in Sized so it reports a fixed square size. initialize() must run once with a context
 * first, since create() and refresh() both rely on the stored application context. refresh() puts
 * new instances into the fields, so a cell that kept an old reference keeps the old colours.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * The small icons that chat and list cells share, made once and tinted with the theme colours;
 * refresh() makes them again after a theme change. Cells compare some of them by identity, so
 * each icon is one instance. The fields the main screen fills (balloon and list icons) are
 * rebuilt there while initialized is false.
 */
public final class CellIcons {

    /**
     * Only refresh() writes this here, and it only clears it; nothing in this class sets it to
     * true.
     */
    public static boolean initialized;

    public static Drawable balloonIconFirst;
    public static Drawable balloonIconSecond;
    public static Drawable balloonIconThird;
    public static Drawable balloonIconFourth;
    public static Drawable balloonIconFifth;
    public static Drawable roundedIcon;
    public static Drawable iconMono;
    public static Drawable iconPlain;
    public static Drawable listIconFirst;
    public static Drawable listIconSecond;
    public static Drawable listIconThird;
    public static Drawable listIconFourth;
    public static Drawable listIconFifth;

    /** Takes no space: a cell's "no icon" slot. */
    public static Drawable emptyIcon;
    public static Drawable archivedIcon;
    public static Drawable mutedIconLtr;
    public static Drawable mutedIconRtl;
    public static Drawable localDataIcon;
    /** Admin of a muted chat. */
    public static Drawable stateIconA;
    /** Admin of a chat that is not muted. */
    public static Drawable stateIconB;

    public static Drawable pendingIcon;
    public static Drawable sentIcon;
    public static Drawable deliveredIcon;
    public static Drawable seenIcon;
    public static Drawable errorIcon;
    public static Drawable editedIcon;
    public static Drawable likeIcon;
    public static Drawable likedIcon;

    public static Drawable playDrawable;
    public static Drawable pauseDrawable;
    public static Drawable downloadDrawable;
    public static Drawable uploadIcon;
    public static Drawable cancelIcon;
    public static Drawable resendDrawable;
    public static Drawable fileIcon;
    public static Drawable gifIcon;
    public static Drawable mediaButtonBackground;
    public static Drawable fileButtonBackground;

    /**
     * Set once by initialize(); while it is null, refresh() builds nothing.
     */
    private static Context appContext;

    private CellIcons() {
    }

    /** Makes the icons on first use. */
    public static void initialize(Context context) {
        // Only the first call with a non-null context counts; later calls, even with another
        // context, neither store it nor rebuild.
        if (appContext == null && context != null) {
            // Keeps the application context when there is one, so the static field does not hold
            // on to an activity.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            create();
        }
    }

    /** Makes the icons again in the current theme's colours. */
    public static void refresh() {
        // Cleared even when no context is stored yet, so the fields filled elsewhere are rebuilt
        // on the next pass there.
        initialized = false;
        if (appContext != null) {
            create();
        }
    }

    private static void create() {
        // Sizes are density-independent units turned into pixels: at density 2.0 a small icon is
        // round(16 × 2.0) = 32 px, a button icon 48 px and a round button background 96 px.
        float density = appContext.getResources().getDisplayMetrics().density;
        int small = Math.round(16 * density);
        int button = Math.round(24 * density);
        int text = ThemeManager.getColor("baseBalloonText");
        int icon = ThemeManager.getColor("listIcon");
        int primary = ThemeManager.getColor("primaryColor");

        // Colour 0 is fully transparent, so this draws nothing.
        emptyIcon = new ColorDrawable(0);
        archivedIcon = icon(android.R.drawable.star_on, small, primary);
        mutedIconLtr = icon(android.R.drawable.ic_lock_silent_mode, small, icon);
        mutedIconRtl = icon(android.R.drawable.ic_lock_silent_mode, small, icon);
        localDataIcon = icon(android.R.drawable.ic_menu_myplaces, small, icon);
        stateIconA = icon(android.R.drawable.ic_lock_silent_mode, small, primary);
        stateIconB = icon(android.R.drawable.ic_menu_manage, small, primary);

        pendingIcon = icon(android.R.drawable.ic_menu_recent_history, small, text);
        sentIcon = icon(android.R.drawable.checkbox_on_background, small, text);
        deliveredIcon = icon(android.R.drawable.checkbox_on_background, small, icon);
        seenIcon = icon(android.R.drawable.checkbox_on_background, small, primary);
        // Fixed ARGB colours rather than theme colours, so these icons look the same in every
        // theme.
        errorIcon = icon(android.R.drawable.stat_notify_error, small, 0xffe53935);
        editedIcon = icon(android.R.drawable.ic_menu_edit, small, text);
        likeIcon = icon(android.R.drawable.btn_star_big_off, small, text);
        likedIcon = icon(android.R.drawable.btn_star_big_on, small, 0xffe53935);

        playDrawable = icon(android.R.drawable.ic_media_play, button, 0xffffffff);
        pauseDrawable = icon(android.R.drawable.ic_media_pause, button, 0xffffffff);
        downloadDrawable = icon(android.R.drawable.stat_sys_download, button, 0xffffffff);
        uploadIcon = icon(android.R.drawable.stat_sys_upload, button, 0xffffffff);
        cancelIcon = icon(android.R.drawable.ic_menu_close_clear_cancel, button, 0xffffffff);
        resendDrawable = icon(android.R.drawable.ic_menu_rotate, button, 0xffe53935);
        fileIcon = icon(android.R.drawable.ic_menu_save, button, 0xffffffff);
        gifIcon = icon(android.R.drawable.ic_menu_gallery, button, 0xffffffff);
        mediaButtonBackground = DrawableUtils.createCircleDrawable(Math.round(48 * density), 0x66000000, 0x88000000);
        fileButtonBackground = DrawableUtils.createCircleDrawable(Math.round(48 * density), primary, primary);
    }

    private static Drawable icon(int resId, int size, int color) {
        // mutate() gives this drawable its own state, so the colour filter set next does not tint
        // other drawables loaded from the same platform resource; this is why icons from one
        // resource can carry different colours.
        Drawable drawable = ContextCompat.getDrawable(appContext, resId).mutate();
        // SRC_IN keeps the icon's shape (its alpha) and paints every visible pixel in the given
        // colour.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Platform icons come in their own sizes; the wrapper makes each report size × size, so
        // cells lay them out alike.
        return new Sized(drawable, size);
    }

    /** Shows another drawable at a fixed square size. */
    private static final class Sized extends Drawable {
        /**
         * The tinted drawable that does all the drawing; the wrapper only changes the size it
         * reports.
         */
        private final Drawable inner;
        private final int size;

        Sized(Drawable inner, int size) {
            this.inner = inner;
            this.size = size;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // Passes the bounds on, so the inner drawable fills whatever rectangle the cell gives,
            // even one that differs from size.
            inner.setBounds(bounds);
        }

        @Override
        public void draw(Canvas canvas) {
            inner.draw(canvas);
        }

        @Override
        public int getIntrinsicWidth() {
            // Reported as both width and height, whatever the inner drawable's own size.
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filters set on the wrapper are forwarded so they reach the pixels
            // actually drawn.
            inner.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            inner.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Always reported as translucent, whatever the inner drawable is.
            return PixelFormat.TRANSLUCENT;
        }
    }
}

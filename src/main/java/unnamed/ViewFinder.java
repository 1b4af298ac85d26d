/*
 * Static pass-throughs that hand who on to ButterKnife for its error messages. All methods but
 * findOptionalView delegate to a ButterKnife helper, and several names share one behavior:
 * findView and its typed forms call the same required lookups as the findRequired methods.
 */
package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookups that the _ViewBinding classes call, under the names they call them by: a thin adapter over
 * ButterKnife's own lookups (butterknife.internal.Utils), whose messages name the field a missing view was bound to.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * The cast is unchecked, so a view of the wrong class fails only where the caller uses the
     * result as T.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findRequiredView(View source, int id, String who) {
        return (T) Utils.findRequiredView(source, id, who);
    }

    /**
     * This overload checks the class just as findRequiredViewAsType does; so do findRequiredViewAs
     * and the typed findView forms.
     */
    public static <T> T findRequiredView(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findRequiredViewAs(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    /**
     * Despite its name, it goes through the required lookup as well.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View source, int id, String who) {
        return (T) Utils.findRequiredView(source, id, who);
    }

    public static <T> T findView(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findViewAs(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    /**
     * This is the only method that bypasses ButterKnife. It returns null when id is absent and
     * ignores who.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findOptionalView(View source, int id, String who) {
        return (T) source.findViewById(id);
    }

    public static <T> T findOptionalViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findOptionalViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }
}

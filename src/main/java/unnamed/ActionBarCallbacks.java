package unnamed;

import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarLayout;

/**
 * Lets the owner of an ActionBarLayout take part in its back handling. Each group of methods
 * hands on to the next, so an owner that overrides any one of them is reached.
 */
public interface ActionBarCallbacks {

    /**
     * Asked first when back is pressed; true consumes the press before the page stack sees it.
     */
    default boolean onBackPressed() {
        return isBackHandled();
    }

    default boolean isBackHandled() {
        return isSwipeBackEnabled();
    }

    default boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Asked before the top page is closed; false keeps it.
     */
    default boolean onBackPressed(ActionBarLayout layout) {
        return onRootFragmentBack(layout);
    }

    default boolean onRootFragmentBack(ActionBarLayout layout) {
        return onLayoutStackChanged(layout);
    }

    default boolean onLayoutStackChanged(ActionBarLayout layout) {
        return canCloseLastPage(layout);
    }

    default boolean canCloseLastPage(ActionBarLayout layout) {
        return true;
    }
}

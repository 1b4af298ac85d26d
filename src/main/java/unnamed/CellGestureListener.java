package unnamed;

/**
 * Receives the gestures that GestureTouchListener finds on a view. Where one gesture has two
 * names, the first hands on to the second, so a listener that overrides either is reached.
 */
public interface CellGestureListener {

    default void onTap() {
        onClick();
    }

    default void onClick() {
    }

    default void onLongPress() {
        onLongTap();
    }

    default void onLongTap() {
        onLongClick();
    }

    default void onLongClick() {
    }

    default void onDoubleTap() {
        onDoubleClick();
    }

    default void onDoubleClick() {
    }

    /** A horizontal fling. */
    default void onSwipe() {
    }
}

/*
 * Receives SwipeDetector results; only a right swipe reports its positive horizontal distance.
 */
package unnamed;

public interface SwipeListener {
    void onSwipeRight(float distance);

    void onSwipeLeft();
}

/*
 * Classifies one gesture as soon as it is constructed from its start and end points. Only a move
 * that is more horizontal than vertical, longer than 15 units and drifting less than 15 units
 * vertically reaches the listener: onSwipeRight with the distance, or onSwipeLeft.
 */
package unnamed;

public final class SwipeDetector {
    private static final int MIN_DISTANCE = 15;

    public SwipeDetector(float x1, float x2, float y1, float y2, SwipeListener swipeListener) {
        float deltaY = y2 - y1;
        float deltaX = x2 - x1;

        try {
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                //Horizontal swipe
                if (Math.abs(deltaX) > MIN_DISTANCE && deltaY < MIN_DISTANCE && deltaY > -MIN_DISTANCE) {
                    //Left to right swipe
                    if (deltaX > 0) {
                        swipeListener.onSwipeRight(deltaX);
                    }
                    //Right to left swipe
                    else {
                        swipeListener.onSwipeLeft();
                    }
                }
            }
        } catch (Exception e) {
            // A listener exception is logged under "swipe" instead of escaping the constructor.
            EventLogger.logEvent("swipe", " Exception= " + e.getMessage());
            e.printStackTrace();
        }
    }
}

package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a view's touches into tap, double tap, long press (only where
 * allowed) and horizontal swipe, for a CellGestureListener.
 */
public class GestureTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public GestureTouchListener(Context context, CellGestureListener listener) {
        this(context, false, listener);
    }

    public GestureTouchListener(Context context, boolean allowLongPress, CellGestureListener listener) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (allowLongPress) {
                    listener.onLongPress();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && Math.abs(velocityX) > Math.abs(velocityY)
                        && Math.abs(e2.getX() - e1.getX()) > 100) {
                    listener.onSwipe();
                    return true;
                }
                return false;
            }
        });
        detector.setIsLongpressEnabled(allowLongPress);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}

package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a view's touches into tap, double tap, long press and horizontal
 * swipe, for a CellGestureListener. A tap-only listener reports a tap at once, awaiting no
 * double tap (BaseCell's buttons; its balloon where no like is made by a double tap).
 */
public class GestureTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public GestureTouchListener(Context context, CellGestureListener listener) {
        this(context, false, listener);
    }

    public GestureTouchListener(Context context, boolean tapOnly, CellGestureListener listener) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (tapOnly) {
                    listener.onTap();
                }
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
                listener.onLongPress();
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
        if (tapOnly) {
            detector.setOnDoubleTapListener(null);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}

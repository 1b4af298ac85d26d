/*
 * Feeds every touch to a GestureDetector; a single tap over a row calls
 * ContactSelectListener.onContactSelected with that row's adapter position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a row of a RecyclerView, by its adapter position.
 */
public class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private final GestureDetector detector;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, ContactSelectListener listener) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // A child can have no adapter position, for example while it is being removed;
                    // such a tap is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onContactSelected(position);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        // Returns true only for a tap that reached the listener, so only that gesture is taken
        // away from the children.
        return detector.onTouchEvent(event);
    }
}

/*
 * Produces a one-off ItemDecoration from the current color and size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Builds the line drawn under each row of a vertical list: color, then size in pixels.
 */
public class DividerBuilder {

    private int color = 0x1f000000;
    private int size = 1;

    public DividerBuilder(Context context) {
    }

    public DividerBuilder color(int color) {
        this.color = color;
        return this;
    }

    public DividerBuilder size(int size) {
        this.size = size;
        return this;
    }

    /**
     * size is copied into height here, so calling size() on the builder later does not change
     * decorations that were already built.
     */
    public RecyclerView.ItemDecoration build() {
        Paint paint = new Paint();
        paint.setColor(color);
        int height = size;
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row is given size pixels of extra space below it, so the line has room and
                // does not overlap the next row.
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Adding translationY keeps the line under a row while that row is animated or
                    // moved.
                    int top = child.getBottom() + Math.round(child.getTranslationY());
                    // The line runs between the list's left and right padding, and not across the
                    // full width.
                    canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
                }
            }
        };
    }
}

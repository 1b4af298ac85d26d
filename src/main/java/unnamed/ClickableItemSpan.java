/*
 * A clickable text span that paints its text in color and, when tapped, reports tag and itemId to
 * an OnItemClickListener2.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class ClickableItemSpan extends ClickableSpan {

    private boolean clicked;
    int color;
    /**
     * Stays -1 when no id is assigned.
     */
    long itemId = -1;
    Object tag;
    private OnItemClickListener2 listener;

    public ClickableItemSpan(OnItemClickListener2 l) {
        listener = l;
    }

    @Override
    public final void onClick(View tv) {
        clicked = true;
        if (listener != null) {
            // tag must hold an Integer: another type throws ClassCastException, and null throws on
            // unboxing.
            listener.onItemClick((Integer) tag, itemId);
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setColor(color);
    }
}

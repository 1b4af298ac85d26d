/*
 * Movement method that makes ClickableSpans in a TextView respond to touch: a press selects the
 * span's text, a release runs its onClick, and a touch outside any span clears the selection. One
 * shared instance is handed out by getInstance.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class ClickSpanMovement extends BaseMovementMethod {

  private static ClickSpanMovement instance;

  /**
   * Creates the instance on the first call; there is no locking.
   */
  public static ClickSpanMovement getInstance() {
    if (instance == null) {
      instance = new ClickSpanMovement();
    }
    return instance;
  }

  @Override
  public boolean canSelectArbitrarily() {
    return false;
  }

  @Override
  public void initialize(TextView widget, Spannable text) {
    Selection.removeSelection(text);
  }

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer,
                              MotionEvent event) {
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_UP
        || action == MotionEvent.ACTION_DOWN) {
      // Turns view-relative touch coordinates into layout coordinates by subtracting padding and
      // adding scroll; x 50 with left padding 10 and scroll 0 gives 40.
      int x = (int) event.getX();
      int y = (int) event.getY();
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();
      x += widget.getScrollX();
      y += widget.getScrollY();

      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);

      // A zero-length range returns spans covering that offset; only the first one is used.
      ClickableSpan[] link =
          buffer.getSpans(off, off, ClickableSpan.class);

      if (link.length > 0) {
        if (action == MotionEvent.ACTION_UP) {
          link[0].onClick(widget);
        } else {
          Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
              buffer.getSpanEnd(link[0]));
        }
        return true;
      } else {
        Selection.removeSelection(buffer);
      }
    }
    // Returning false leaves moves, cancels and touches outside spans unhandled here.
    return false;
  }
}

/*
 * Wraps a BubbleLayout in a PopupWindow sized to its content, with the dialog animation and a
 * rounded background drawable.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.tooltip.BubbleLayout;

public final class PopupFactory {

  public static PopupWindow createPopup(@NonNull Context context,
      @NonNull BubbleLayout bubbleLayout) {
    PopupWindow popup = new PopupWindow(context);
    popup.setContentView(bubbleLayout);
    // Together with the background set below, these let a touch outside the popup dismiss it.
    popup.setOutsideTouchable(true);
    popup.setFocusable(true);
    popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    popup.setAnimationStyle(android.R.style.Animation_Dialog);
    // Context.getDrawable exists only from API 21 (LOLLIPOP), so older devices load the same
    // drawable through AppUtils.
    popup.setBackgroundDrawable(
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? context.getDrawable(R.drawable.rounded_popup_bg)
            : AppUtils.getDrawable(R.drawable.rounded_popup_bg));
    return popup;
  }
}

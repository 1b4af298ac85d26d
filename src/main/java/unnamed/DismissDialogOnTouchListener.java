/*
 * Dismisses the held dialog when a touch ends. It always returns false, so the touch is not
 * consumed and the view's other handling still sees it.
 */
package unnamed;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

final class DismissDialogOnTouchListener
implements View.OnTouchListener {
    final Dialog dialog;

    DismissDialogOnTouchListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Actions 1 and 3 are MotionEvent.ACTION_UP and ACTION_CANCEL, so a down or a move leaves
        // the dialog open.
        if (motionEvent.getAction() == 3 || motionEvent.getAction() == 1) {
            this.dialog.dismiss();
        }
        return false;
    }
}

/*
 * Lets the Back key close the sticker preview's loading overlay before it closes the sheet.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    final StickerBottomSheet sheet;

    BackKeyListener(StickerBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only a finished, uncanceled release counts, so one press acts once. While the overlay is
        // hidden, false lets the dialog handle Back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event
                .isCanceled()) {
            if (sheet.loadingOverlay.getVisibility() == View.VISIBLE) {
                sheet.loadingOverlay.callOnClick();
                return true;
            }
        }
        return false;
    }

}

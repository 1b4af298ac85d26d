/*
 * Creates one gallery_picker AlertDialog when constructed and exposes it as dialog; setMessage
 * forwards to it and returns this so calls can chain.
 */
package unnamed;

import android.content.Context;

import com.pelbenix.messenger.gallery_picker.Actionbar.AlertDialog;

/**
 * Builds a gallery_picker AlertDialog; the two-argument form builds the progress style.
 */
public class AlertDialogBuilder {

    public final AlertDialog dialog;

    public AlertDialogBuilder(Context context) {
        dialog = new AlertDialog(context, false);
    }

    public AlertDialogBuilder(Context context, byte progressStyle) {
        // Passes true as the dialog's second argument, where the one-argument constructor passes
        // false.
        dialog = new AlertDialog(context, true);
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }
}

/*
 * DialogFragment that shows a text with OK and Cancel buttons, built through
 * AppUtils.createDialogBuilder; message and positiveCallback must be set before showing, because
 * onCreateDialog reads them.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;

public class RationaleDialog extends DialogFragment {
    /**
     * Runs when OK is pressed; PermissionHelper sets it to send the permission request.
     */
    MaterialDialog.SingleButtonCallback positiveCallback;
    String message;

    public static RationaleDialog newInstance() {
        return new RationaleDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return AppUtils.createDialogBuilder(getContext())
                .content(message)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.ok_drop)
                .negativeText(R.string.cancel)
                .onPositive(positiveCallback)
                .show();
    }
}

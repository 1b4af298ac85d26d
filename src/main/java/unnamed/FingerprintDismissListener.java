/*
 * After a successful fingerprint check, closes the prompt if it is still showing and then unlocks.
 * A failure while closing is printed, and unlock still runs afterwards.
 */
package unnamed;

import android.app.Dialog;

final class FingerprintDismissListener implements FingerprintAuthListener {
    final AppLockDialogFragment owner;

    FingerprintDismissListener(AppLockDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAuthenticated() {
        try {
            if (this.owner.fingerprintDialog != null) {
                Dialog dialog = this.owner.fingerprintDialog.getDialog();
                if (dialog != null && dialog.isShowing()) {
                    this.owner.fingerprintDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.owner.unlock();
    }
}

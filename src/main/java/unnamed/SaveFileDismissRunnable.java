/*
 * SaveFileToGalleryTask runs this on the UI thread after copying ends. It dismisses that task's
 * progress dialog, and any exception is only logged under saveFile3.
 */
package unnamed;

import com.pelbenix.messenger.activity.ComposeFragment;

final class SaveFileDismissRunnable
implements Runnable {
    final SaveFileToGalleryTask task;


    SaveFileDismissRunnable(SaveFileToGalleryTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            this.task.progressDialog.dismiss();
            return;
        }
        catch (Exception exception) {
            AppUtils.logError(ComposeFragment.class, "saveFile3");
        }
    }
}

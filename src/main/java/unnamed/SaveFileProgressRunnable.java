/*
 * Sets the save task's progress dialog to a percentage computed by SaveFileToGalleryTask. It runs
 * on the UI thread, and any exception is only logged under saveFile0.
 */
package unnamed;

import com.pelbenix.messenger.activity.ComposeFragment;

final class SaveFileProgressRunnable
implements Runnable {
    final SaveFileToGalleryTask task;
    /**
     * A percentage from 0 to 99, as the copy loop computes it from each chunk's start offset.
     */
    final int progress;

    SaveFileProgressRunnable(SaveFileToGalleryTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public final void run() {
        try {
            this.task.progressDialog.setProgress(this.progress);
            return;
        }
        catch (Exception exception) {
            AppUtils.logError(ComposeFragment.class, "saveFile0");
        }
    }
}

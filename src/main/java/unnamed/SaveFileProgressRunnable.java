package unnamed;

import com.pelbenix.messenger.activity.ComposeFragment;

final class SaveFileProgressRunnable
implements Runnable {
    final SaveFileToGalleryTask this$0;
    final int val$progress;

    SaveFileProgressRunnable(SaveFileToGalleryTask task, int progress) {
        this.this$0 = task;
        this.val$progress = progress;
    }

    @Override
    public final void run() {
        try {
            // Runs on the UI thread with a percentage from 0 to 99 from the copy loop; errors are
            // only logged.
            this.this$0.val$progressDialog.setProgress(this.val$progress);
            return;
        }
        catch (Exception exception) {
            AppUtils.logError(ComposeFragment.class, "saveFile0");
        }
    }
}

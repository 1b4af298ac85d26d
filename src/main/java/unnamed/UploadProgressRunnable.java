/*
 * Applies one upload progress value, a fraction from 0 to 1, to the dialog's progress bar on the
 * thread of SmsApp.mainHandler.
 */
package unnamed;

final class UploadProgressRunnable implements Runnable {
    final UploadStatusListener outer;
    final float progress;

    UploadProgressRunnable(UploadStatusListener outer, float progress) {
        this.outer = outer;
        this.progress = progress;
    }

    @Override
    public final void run() {
        outer.outer.progressView.setProgress(progress);
    }
}

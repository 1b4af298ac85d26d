/*
 * Runnable that holds a reference to a preview page; its run method does nothing.
 */
package unnamed;

final class MediaPreviewNoOpRunnable implements Runnable {
    final MediaPreviewPage host;

    MediaPreviewNoOpRunnable(MediaPreviewPage page) {
        super();
        host = page;
    }

    @Override
    public final void run() {
    }
}

package unnamed;

/**
 * Runnable that keeps a reference to the page; run() does nothing.
 */
final class MediaPreviewPage$5 implements Runnable {
    final MediaPreviewPage host;

    MediaPreviewPage$5(MediaPreviewPage page) {
        super();
        host = page;
    }

    @Override
    public final void run() {
    }
}

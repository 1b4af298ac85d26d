/*
 * Runnable posted by ImageMessageBuilder.postBind; it has the cell load its thumbnail into the
 * builder's imageView.
 */
package unnamed;

final class ImageMessageBind implements Runnable {

    final ImageMessageBuilder owner;

    ImageMessageBind(ImageMessageBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.cell.loadThumbnail(this.owner.imageView);
    }
}

/*
 * Runnable posted by GifMessageBuilder.bind; it has the cell load its thumbnail into the builder's
 * gifView.
 */
package unnamed;

final class ThumbnailLoad implements Runnable {

    final GifMessageBuilder owner;

    ThumbnailLoad(GifMessageBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.cell.loadThumbnail(owner.gifView);
    }

}

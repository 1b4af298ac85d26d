/*
 * Runnable posted by GifMessageBuilder.bind that calls that builder's bind again when the UI
 * thread runs it.
 */
package unnamed;

final class Relayout implements Runnable {

    final GifMessageBuilder owner;

    Relayout(GifMessageBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.bind();
    }
}

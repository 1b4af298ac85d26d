/*
 * Mutable wrapper around one String, set by the constructor and freely reassignable.
 */
package unnamed;

public final class TextHolder {
    public String text;

    public TextHolder(final String text) {
        this.text = text;
    }
}

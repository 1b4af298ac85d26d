/*
 * Pairs a piece of text with the int start offset given to its constructor.
 */
package unnamed;

public final class TextRange {

    public CharSequence text;
    public int start;

    public TextRange(CharSequence charSequence, int start) {
        this.start = start;
        this.text = charSequence;
    }
}

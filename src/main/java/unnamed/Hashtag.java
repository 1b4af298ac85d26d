/*
 * Hashtag record with its text, an id and a count; the no-argument constructor leaves the tag
 * null.
 */
package unnamed;

public final class Hashtag {
    public int count;
    public int id;
    public String tag;

    public Hashtag() {
    }

    public Hashtag(final String tag) {
        this.tag = tag;
    }
}

/*
 * Key and value strings in private fields, set only by the constructor.
 */
package unnamed;

public final class StringPair {
    private String key;
    private String value;

    public StringPair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }
}

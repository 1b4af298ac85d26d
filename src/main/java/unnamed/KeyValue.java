/*
 * Pair of strings, a key and a value, in public fields.
 */
package unnamed;

public final class KeyValue {
    public String key;
    public String value;
}

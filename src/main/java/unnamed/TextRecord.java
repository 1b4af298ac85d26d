/*
 * Flagged record with a count, a label and a static integer seed value.
 */
package unnamed;

public final class TextRecord extends FlagHolder {
    public int count;
    public String label;
    public static int seedValue = -1080395925;
}

/*
 * Holds the two string names for the pattern and PIN lock types.
 */
package unnamed;

public final class LockType {

    public static String typePattern = "PATTERN";
    public static String typePin = "PIN";

}

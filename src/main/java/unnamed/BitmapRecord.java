/*
 * Final image record subtype with a shared, mutable static integer type code.
 */
package unnamed;

public final class BitmapRecord extends ImageRecord {
    public static int typeCode = 2009052699;
}

package unnamed;

import android.support.annotation.NonNull;

/**
 * A pair of two non-null objects.
 */
public final class ItemPair {
    /** The second element of the pair. */
    public final SelectionOverlay second;

    /** The first element of the pair. */
    public final LowerGap first;

    /**
     * Creates a new ItemPair with the given non-null elements.
     *
     * @param first  the first element
     * @param second the second element
     */
    public ItemPair(@NonNull LowerGap first, @NonNull SelectionOverlay second) {
        // The constructor takes first and then second, although the fields are declared and
        // assigned in the opposite order.
        this.second = second;
        this.first = first;
    }
}

package unnamed;

import java.util.List;

/**
 * Moves the laid-out items of one column within the space the layout state leaves free.
 */
interface ItemOffsetStrategy {
    void applyOffsets(LayoutState state, List<LayoutItem> items);
}

package unnamed;

/**
 * The conversation adapter's name for the cell tap handler.
 */
public interface CellActionListener extends CellHelper {
}

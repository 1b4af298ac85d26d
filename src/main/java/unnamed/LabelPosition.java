package unnamed;

/**
 * The corner of a LabelLayout that carries its ribbon.
 */
public enum LabelPosition {
    TOP_LEFT
}

package unnamed;

/**
 * Which way a LabelLayout's ribbon text reads.
 */
public enum TextDirection {
    LEFT_TO_RIGHT
}

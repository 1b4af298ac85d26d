package unnamed;

/**
 * The row RVSearchAdapter shows while a search has no results yet.
 */
public final class EmptyItem {
}

package unnamed;

/**
 * Told when a MaterialSearchView opens and closes.
 */
public interface SearchViewListener {
    void onSearchViewShown();

    void onSearchViewClosed();
}

package unnamed;

/**
 * Told which catalogue category (its slug and title) was tapped in a CategoryListAdapter.
 */
interface CategorySelectionListener {
    void onSearch(String category, String name);
}

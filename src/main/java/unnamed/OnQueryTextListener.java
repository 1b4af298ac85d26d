package unnamed;

/**
 * Told of the query typed into a MaterialSearchView; true marks the event handled.
 */
public interface OnQueryTextListener {
    boolean onQueryTextSubmit(String query);

    boolean onQueryTextChange(String newText);
}

package unnamed;

import java.util.List;

/**
 * Receives what a SearchController worker found. Each name hands on to the next, so a screen that overrides any
 * one of them is reached.
 */
public interface ResultsListener {
    default void onResults(List results) {
        setSearchResults(results);
    }

    default void setSearchResults(List results) {
        onSearchResultsPosted(results);
    }

    default void onSearchResultsPosted(List results) {
        updateResults(results);
    }

    @SuppressWarnings("unchecked")
    default void updateResults(List<Object> results) {
        onListLoaded(results);
    }

    default void onListLoaded(List results) {
    }

    /** What a search found, in place of what is shown (MainActivity's setSearchResults). */
    default void onSearchResult(List results) {
        setSearchResults(results);
    }

    /** More that a search found, added to what is shown (MainActivity's onSearchResultsPosted). */
    default void onSearchResultUpdate(List results) {
        onSearchResultsPosted(results);
    }
}

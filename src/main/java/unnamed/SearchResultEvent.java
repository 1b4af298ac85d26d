/*
 * Holds an untyped list of results; each element's type is left unchecked.
 */
package unnamed;

import java.util.List;

/**
 * Search results are ready.
 */
public class SearchResultEvent {
    public List results;

    public SearchResultEvent(List results) {
        this.results = results;
    }
}

package unnamed;

import java.util.List;

/**
 * SetAdminFragment's side of the member search (SearchController): the found members go to updateAdmins.
 */
public interface AdminListener extends ResultsListener {
    @Override
    default void onResults(List results) {
        updateAdmins(results);
    }

    default void updateAdmins(List results) {
    }

    default void handleResponse(String response) {
    }

    default void onSearchCancel() {
    }
}

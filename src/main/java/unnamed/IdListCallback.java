package unnamed;

import java.util.List;

/**
 * Receives a list of chat (or user) ids, in display order.
 */
public interface IdListCallback {
    void onResult(List<Long> ids);
}

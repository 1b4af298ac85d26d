package unnamed;

import org.json.JSONObject;

/**
 * A link payload was parsed.
 */
public class GroupParsedEvent {
    public JSONObject payload;

    public GroupParsedEvent(JSONObject payload) {
        this.payload = payload;
    }
}

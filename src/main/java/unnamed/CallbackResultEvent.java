package unnamed;

import org.json.JSONObject;

/**
 * The result a bot returned for a callback button.
 */
public class CallbackResultEvent {
    public JSONObject data;

    public CallbackResultEvent(JSONObject data) {
        this.data = data;
    }
}

package unnamed;

import org.json.JSONObject;

/**
 * A pin or unpin command ({"type":"pin","data":true|false}) that could not be sent: the chat's local pin goes back to
 * what it was.
 */
public final class PinMessageTask implements RequestCallback {
    private final long chatroomId;
    private final String json;

    public PinMessageTask(final long chatroomId, final String json) {
        this.chatroomId = chatroomId;
        this.json = json;
    }

    public final void request(final RequestResult call, final Throwable t) {
        onFailure(call, t);
    }

    @Override
    public final void onFailure(final RequestResult call, final Throwable t) {
        try {
            if (new JSONObject(this.json).getBoolean("data")) {
                ControllerPinToTop.getInstance().unpin(this.chatroomId, false, null);
            } else {
                ControllerPinToTop.getInstance().pin(this.chatroomId, false, null);
            }
        } catch (Exception ex) {
            EventLogger.logEvent("PinMessageTask", "Failure -> " + ex);
        }
    }
}

/*
 * Holds a snapshot of a voice or video call's state, set once by the constructor and exposed only
 * as a JSON string through toJson.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallState {
    private int currentUserId;
    private boolean isVideo;
    private boolean isOpenedAsChild;
    private String calleeNumber;
    private String callerNumber;
    private long pointTime;
    private long toUserId;
    private boolean isIncoming;
    private String callerName;
    private boolean isConnected;

    public CallState(final boolean isConnected, final boolean isIncoming, final String callerNumber, final String calleeNumber, final long toUserId, final int currentUserId, final String callerName, final boolean isVideo, final boolean isOpenedAsChild, final long pointTime) {
        this.isConnected = isConnected;
        this.isIncoming = isIncoming;
        this.callerNumber = callerNumber;
        this.calleeNumber = calleeNumber;
        this.toUserId = toUserId;
        this.currentUserId = currentUserId;
        this.callerName = callerName;
        this.isVideo = isVideo;
        this.isOpenedAsChild = isOpenedAsChild;
        this.pointTime = pointTime;
    }

    /**
     * The keys differ from the field names (isConnected becomes "callisConnected", isIncoming
     * becomes "isInComingCall", toUserId becomes "to"), so readers of this string must use these
     * keys. Caller number, callee number and callerName are left out when null or empty. The
     * booleans, pointTime, "to" and currentUserId are always written. If a put throws
     * JSONException, the result is an empty string rather than partial JSON.
     */
    public final String toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callisConnected", this.isConnected);
            jsonObject.put("isInComingCall", this.isIncoming);
            jsonObject.put("pointTime", this.pointTime);
            if (!TextUtils.isEmpty(this.callerNumber)) {
                jsonObject.put("callFromNumber", this.callerNumber);
            }
            if (!TextUtils.isEmpty(this.calleeNumber)) {
                jsonObject.put("callToNumber", this.calleeNumber);
            }
            jsonObject.put("to", this.toUserId);
            jsonObject.put("currentUserId", this.currentUserId);
            if (!TextUtils.isEmpty(this.callerName)) {
                jsonObject.put("callerName", this.callerName);
            }
            jsonObject.put("isVideoCall", this.isVideo);
            jsonObject.put("isOpenedAsChild", this.isOpenedAsChild);
            return jsonObject.toString();
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return "";
        }
    }
}

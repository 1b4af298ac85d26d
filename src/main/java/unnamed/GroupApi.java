/*
 * Thin static front for group operations. One method schedules an HTTP fetch of a group's JSON on
 * SmsApp.mainHandler after 3000 ms. Every other method passes its arguments unchanged to the
 * MqttCommands singleton and returns that call's String result. Only sendWhenConnected and
 * requestWhenConnected first check the connection listener of ConnectionManager.clientIdentifier,
 * and they throw instead of sending when it reports no connection. The others send with no such
 * check. The callback passed to each method receives the eventual outcome, while the returned
 * String comes straight from MqttCommands.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONArray;
import org.json.JSONException;

public final class GroupApi {
    /**
     * Posts the fetch to SmsApp.mainHandler with a 3000 ms delay, so the caller returns at once
     * and the request starts later on that handler's thread; the same callback is handed on to the
     * HTTP request.
     */
    public static void fetchGroupDelayed(final long groupId, final HttpCallback callback) {
        SmsApp.mainHandler.postDelayed(() -> GroupApi.fetchGroup(groupId, callback), 3000L);
    }

    private static void fetchGroup(long groupId, HttpCallback callback) {
        // For groupId 42 the URL is baseUrl + "/group/42.json?get_users=0". The request is sent
        // with mode 0, the same mode the avatar signing request uses, while group updates use mode
        // 2 with a parameter map.
        new HttpClient().request(String.valueOf(ApiConfig.baseUrl + "/group/" + groupId + ".json?get_users=0"), 0, callback);
    }

    public static String sendRequest(RequestCallback callback, String name, String text, String option, String extra) throws JSONException {
        return MqttCommands.getInstance().createChannel(callback, name, text, option, extra);
    }

    public static String sendRequestWithArray(RequestCallback callback, String name, JSONArray members, String text, String option, String extra) throws JSONException {
        return MqttCommands.getInstance().createGroup(callback, name, members, text, option, extra);
    }

    /**
     * Throws a plain Exception with message "No Connection" when the current client's listener is
     * not connected, so callers must catch it. The leave command is sent only while connected.
     */
    public static String sendWhenConnected(RequestCallback callback, long groupId) throws Exception {
        ConnectionManager.getInstance();
        ConnectionManager.getInstance();
        if (ConnectionManager.getConnection(ConnectionManager.clientIdentifier).listener.isConnected()) {
            return MqttCommands.getInstance().leaveGroup(callback, groupId);
        } else { throw new Exception("No Connection");
        }
    }

    /**
     * Same connection guard as sendWhenConnected, so removeFromGroup is issued only while the
     * listener reports connected; otherwise a plain Exception is thrown.
     */
    public static String requestWhenConnected(RequestCallback callback, long groupId) throws Exception {
        ConnectionManager.getInstance();
        ConnectionManager.getInstance();
        if (ConnectionManager.getConnection(ConnectionManager.clientIdentifier).listener.isConnected()) {
            return MqttCommands.getInstance().removeFromGroup(callback, groupId);
        } else { throw new Exception("No Connection");
        }
    }

    /**
     * Wraps the single int in a one-element JSON array because kickFromGroup takes a JSONArray;
     * value 7 is sent as [7].
     */
    public static String sendWithIntParam(RequestCallback callback, String text, int value) throws JSONException {
        JSONArray jArray = new JSONArray ();
        jArray.put(Integer.valueOf(value));
        return MqttCommands.getInstance().kickFromGroup(callback, text, jArray);
    }

    public static String sendWithArray(RequestCallback callback, long groupId, JSONArray users) throws JSONException {
        return MqttCommands.getInstance().addGroupUsers(callback, groupId, users);
    }

    public static String sendWithArrayFlag(RequestCallback callback, long groupId, JSONArray users, boolean enabled) throws JSONException {
        return MqttCommands.getInstance().setGroupAdmin(callback, groupId, users, enabled);
    }

    public static String sendWithFlag(RequestCallback callback, String text, boolean enabled) throws JSONException {
        return MqttCommands.getInstance().joinGroup(callback, text, enabled);
    }

    public static String sendWithText(RequestCallback callback, long groupId, String text) throws JSONException {
        return MqttCommands.getInstance().setGroupIdentifier(callback, groupId, text);
    }

    public static String sendLong(RequestCallback callback, long groupId) throws JSONException {
        return MqttCommands.getInstance().requestGroupHash(callback, groupId);
    }

    public static String sendWithTextById(RequestCallback callback, long groupId, String text) throws JSONException {
        return MqttCommands.getInstance().setGroupAccess(callback, groupId, text);
    }

    /**
     * Forwards to setGroupAccess with exactly the arguments sendWithTextById uses, so both methods
     * produce the same command.
     */
    public static String sendWithTextAlt(RequestCallback callback, long groupId, String text) throws JSONException {
        return MqttCommands.getInstance().setGroupAccess(callback, groupId, text);
    }
}

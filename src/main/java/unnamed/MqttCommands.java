/*
 * Builds JSON command payloads for an MQTT chat backend and sends them by one of two routes.
 * executeCommand posts a runnable to a command thread, which publishes directly over the current
 * connection and reports to a RequestCallback. Views, likes, deletes, mutes, blocks and pins are
 * instead wrapped in SendMessageJob objects and queued on a job queue. Most commands draw a random
 * numeric identifier, return it and record it as a key in the static pendingIds map, which
 * hasPending checks. getInstance (or prepare) must run before any identifier is drawn, since it
 * creates the shared random source.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MqttCommands {
    /**
     * Keys are identifiers of sent commands. Commands that go through executeCommand store a null
     * value, while block, unblock and pin store a PendingAck. This class only adds entries; it
     * never removes them.
     */
    public static HashMap<String, PendingRequest> pendingIds = new HashMap<>();
    private static MqttCommands instance = null;
    /**
     * Created by the first getInstance call, and read by randomIdentifier. Static helpers such as
     * deleteMessages, setMuted and setBlocked therefore need getInstance to have run at least once
     * before they are called.
     */
    private static Random random;
    /**
     * Holds the identifiers of group creations sent from this client. createGroup adds to it, but
     * createChannel does not, so a channel's reply is not matched here.
     */
    public static List<String> identifiers = new ArrayList<>();
    /**
     * Maps an action identifier to its worker thread. stopAction interrupts and removes an entry
     * while holding this map's lock.
     */
    public HashMap<String, Thread> threads = new HashMap<>();

    /**
     * The first call creates both the SecureRandom and the single instance; later calls return the
     * same instance.
     */
    public static MqttCommands getInstance() {
        if (instance == null) {
            random = new SecureRandom();
            instance = new MqttCommands();
        }

        return instance;
    }

    public static String randomIdentifier() {
        // nextInt(30000) yields 0 to 29999, and adding 10 gives the range 10 to 30009 as a decimal
        // string; for example, a draw of 0 becomes "10". Two outstanding commands can draw the
        // same value, and the later pendingIds.put then overwrites the earlier entry.
        return String.valueOf(random.nextInt(30000) + 10);
    }

    /**
     * Sends a "terminate" command naming a device id to the user's own topic "u/<myId>" with QoS
     * 2.
     */
    public final String sendTerminate(String deviceId, final RequestCallback requestCallback) throws JSONException {
        String topic = "u/" + ContactController.getInstance().getMyContact().userId;

        JSONObject obj = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("device", deviceId);

        obj.put("type", "terminate");
        obj.put("data", data);
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);
        executeCommand(obj.toString(), topic, requestCallback, 2);
        // executeCommand only posts work to another thread, so this put may land before or after
        // the publish actually happens.
        pendingIds.put(identifier, null);
        return identifier;
    }


    /**
     * The data object carries type "group", the member array, the access value, the name and, when
     * non-null, a description plus the picture URL under "identifier". It goes to "g/0" because
     * the group has no id yet.
     */
    public final String createGroup(RequestCallback requestCallback, String groupName, JSONArray membersArray, String profilePicUrl, String access, String groupDescription) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("type", "group");
        data.put("users", membersArray);
        data.put("access", access);
        if (groupDescription != null) {
            data.put("description", groupDescription);
        }
        if (profilePicUrl != null) {
            data.put("identifier", profilePicUrl);
        }
        data.put("name", groupName);

        JSONObject obj = new JSONObject();
        obj.put("type", "groupCreate");
        obj.put("data", data);
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);
        // recorded before the command thread publishes it: the server's answer, handled on another thread, may come
        // before this returns, and names this identifier as its creator's (GroupActionMessageTask)
        identifiers.add(identifier);
        executeCommand(obj.toString(), "g/0", requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Sends the same "groupCreate" command as createGroup, but with type "channel" and an empty
     * users array.
     */
    public final String createChannel(RequestCallback requestCallback, String channelName, String profilePicUrl, String access, String groupDescription) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("type", "channel");
        JSONArray membersArray = new JSONArray();

        data.put("users", membersArray);
        data.put("name", channelName);
        data.put("access", access);
        if (groupDescription != null) {
            data.put("description", groupDescription);
        }
        if (profilePicUrl != null) {
            data.put("identifier", profilePicUrl);
        }

        JSONObject obj = new JSONObject();
        obj.put("type", "groupCreate");
        obj.put("data", data);
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);
        executeCommand(obj.toString(), "g/0", requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Carries only a type and an identifier; the group is named solely by the topic "g/<groupId>".
     */
    public final String leaveGroup(RequestCallback requestCallback, long groupId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", "groupLeave");
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);
        executeCommand(obj.toString(), "g/" + groupId, requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Also used by deleteChannel. Like leaveGroup, it carries no data beyond the type and
     * identifier.
     */
    public final String removeFromGroup(RequestCallback requestCallback, long groupId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", "groupRemove");
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);
        executeCommand(obj.toString(), "g/" + groupId, requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * groupId is a String here and is concatenated into the topic exactly as given.
     */
    public final String kickFromGroup(RequestCallback requestCallback, String groupId, JSONArray userIds) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("users", userIds);

        JSONObject obj = new JSONObject();
        obj.put("type", "groupKick");
        obj.put("data", data);
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);
        executeCommand(obj.toString(), "g/" + groupId, requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Shares the "groupJoin" type with joinGroup. This form is told apart by its "g/<id>" topic
     * and its "users" data, whereas joinGroup sends a hash or identifier to "g/0".
     */
    public final String addGroupUsers(RequestCallback requestCallback, long groupId, JSONArray userIds) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", "groupJoin");
        JSONObject data = new JSONObject();
        data.put("users", userIds);
        obj.put("data", data);
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);

        executeCommand(obj.toString(), "g/" + groupId, requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    public final String setGroupAdmin(RequestCallback requestCallback, long groupId, JSONArray userIds, boolean isAdmin) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", "groupAdmin");
        JSONObject data = new JSONObject();
        data.put("users", userIds);
        data.put("admin", isAdmin);
        obj.put("data", data);
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);

        executeCommand(obj.toString(), "g/" + groupId, requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    public final String joinGroup(RequestCallback requestCallback, String userNameOrId, boolean isUN) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", "groupJoin");
        JSONObject data = new JSONObject();
        // When isUN is true the value is sent under "hash", otherwise under "identifier". Either
        // way the command goes to "g/0".
        if (isUN) {
            data.put("hash", userNameOrId);
            obj.put("data", data);
        } else {
            data.put("identifier", userNameOrId);
            obj.put("data", data);
        }

        String identifier = randomIdentifier();
        obj.put("identifier", identifier);
        executeCommand(obj.toString(), "g/0", requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    public final String setGroupIdentifier(RequestCallback requestCallback, long groupId, String userName) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", "groupIdentifier");
        // Here data is the plain string rather than a nested object, and the same holds for
        // setGroupAccess.
        obj.put("data", userName);
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);

        executeCommand(obj.toString(), "g/" + groupId, requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    public final String setGroupAccess(RequestCallback requestCallback, long groupId, String accessStatus) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", "groupAccess");
        obj.put("data", accessStatus);
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);

        executeCommand(obj.toString(), "g/" + groupId, requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    public final String requestGroupHash(RequestCallback requestCallback, long groupId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", "groupHash");
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);
        executeCommand(obj.toString(), "g/" + groupId, requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric id. The job goes on the
     * secondary queue, and the method always returns null, so no identifier is recorded.
     */
    public static String sendGroupView(String msgGlobalId, String groupId) {
        final String topic = "g/" + groupId;
        ChatMessage message = new ChatMessage();
        message.topic = topic;
        message.type = "view";
        message.setServerId(Integer.valueOf(msgGlobalId));

        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdSecondary).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(message), message.topic, message.type, Integer.valueOf(msgGlobalId).intValue()));

        return null;
    }

    public static String sendUserView(String msgGlobalId, long userId, long msgType) throws JSONException {
        // The topic puts the other user first and this user second; for example, userId 42 with
        // own id 7 gives "u/42/7".
        final String topic = "u/" + String.valueOf(userId) + "/" + ContactController.getInstance().getMyContact().userId;

        JSONObject obj = new JSONObject();
        obj.put("id", Integer.valueOf(msgGlobalId));
        obj.put("topic", topic);
        obj.put("type", "view");
        // The identifier is the stored client id with ":0" appended rather than a random value, so
        // nothing is added to pendingIds.
        obj.put("identifier", Preferences.getInstance().getString("MQTT_CLIENTID", "") + ":0");

        // msgType is passed as the job's last argument. Through sendUserGroupView, that argument
        // carries a group id.
        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdSecondary).addJobInBackground(new SendMessageJob(obj.toString(), topic, "view", Integer.valueOf(msgGlobalId).intValue(), msgType));

        return null;
    }

    /**
     * The view of a private chat's message, sent to the chat's own topic (MainActivity, after a
     * reply from the notification), as sendUserView; the job is tagged with the chat.
     */
    public static String sendReplyToGroup(String msgGlobalId, String topic, long chatId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", Integer.valueOf(msgGlobalId));
        obj.put("topic", topic);
        obj.put("type", "view");
        obj.put("identifier", Preferences.getInstance().getString("MQTT_CLIENTID", "") + ":0");
        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdSecondary).addJobInBackground(new SendMessageJob(obj.toString(), topic, "view", Integer.valueOf(msgGlobalId).intValue(), chatId));
        return null;
    }

    public static String sendGroupLike(String msgGlobalId, String groupId) {
        final String topic = "g/" + groupId;
        ChatMessage message = new ChatMessage();
        message.topic = topic;
        message.type = "like";
        message.setServerId(Integer.valueOf(msgGlobalId));

        // Group likes go on the main queue with 0L as the last argument, whereas user likes use
        // the secondary queue.
        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(message), message.topic, message.type, 0L));
        return null;
    }

    public static String sendUserLike(String msgGlobalId, GroupInfo2 userInfo) throws JSONException {
        String topic = AppUtils.getTopic(userInfo);

        JSONObject obj = new JSONObject();
        obj.put("id", Integer.valueOf(msgGlobalId));
        obj.put("topic", topic);
        obj.put("type", "like");
        obj.put("identifier", Preferences.getInstance().getString("MQTT_CLIENTID", "") + ":0");

        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdSecondary).addJobInBackground(new SendMessageJob(obj.toString(), topic, "like", 0L));

        return null;
    }

    public static String sendGroupUnlike(String msgGlobalId, String groupId) {
        String topic = "g/" + groupId;
        ChatMessage message = new ChatMessage();
        message.topic = topic;
        message.type = "unlike";
        message.setServerId(Integer.valueOf(msgGlobalId));
        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(message), message.topic, message.type, 0L));
        return null;
    }

    public static String sendUserUnlike(String msgGlobalId, GroupInfo2 userInfo) throws JSONException {
        String topic = AppUtils.getTopic(userInfo);

        JSONObject obj = new JSONObject();
        obj.put("id", Integer.valueOf(msgGlobalId));
        obj.put("topic", topic);
        obj.put("type", "unlike");
        obj.put("identifier", Preferences.getInstance().getString("MQTT_CLIENTID", "") + ":0");

        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdSecondary).addJobInBackground(new SendMessageJob(obj.toString(), topic, "unlike", 0L));
        return null;
    }

    /**
     * The server id is set to the highest server id stored for the chat. localId carries the same
     * number as the returned identifier; for example, "1234" becomes 1234L.
     */
    public final String sendEmptyMessage(RequestCallback requestCallback, GroupInfo2 groupInfo) {
        ChatMessage message = new ChatMessage();
        message.type = "empty";
        message.setServerId(SmsApp.dataManager.getMaxServerId(groupInfo.groupId));
        message.topic = AppUtils.getTopic(groupInfo);

        String identifier = randomIdentifier();
        message.localId = Long.parseLong(identifier);

        executeCommand(MessageManager.messageToJson(message), message.topic, requestCallback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }


    /**
     * "id" holds the whole array of message ids, and deleteOption adds data {"both":true}. The
     * command is queued as a job, so the returned identifier never enters pendingIds.
     */
    public static String deleteMessages(GroupInfo2 groupInfo, JSONArray msgs, boolean deleteOption) throws JSONException {
        String identifier = randomIdentifier();

        JSONObject obj = new JSONObject();
        obj.put("topic", AppUtils.getTopic(groupInfo));
        obj.put("type", "delete");
        obj.put("identifier", identifier);

        obj.put("id", msgs);
        if (deleteOption) {
            JSONObject data = new JSONObject();
            data.put("both", true);
            obj.put("data", data);
        }
        // Topic and type are read back from the object just built, so the job always matches the
        // payload.
        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(obj.toString(), obj.getString("topic"), obj.getString("type"), 0L));
        return identifier;
    }

    public static String setMuted(GroupInfo2 groupInfo, boolean status) throws JSONException {
        String identifier = randomIdentifier();
        JSONObject obj = new JSONObject();
        obj.put("topic", AppUtils.getTopic(groupInfo));
        obj.put("type", "mute");
        obj.put("identifier", identifier);
        // data is the bare boolean. sendMute and sendGroupNotification both forward here
        // unchanged.
        obj.put("data", status);
        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(obj.toString(), obj.getString("topic"), obj.getString("type"), 0L));
        return identifier;
    }

    /**
     * The identifier is placed inside data next to message_id and the payload, not at the top
     * level. No callback is given, so the outcome is not reported to the caller.
     */
    public final String sendTriggerButton(GroupInfo2 groupInfo2, long msgIdentifier, String payLoad) throws JSONException {
        String identifier = randomIdentifier();

        JSONObject obj = new JSONObject();
        obj.put("topic", AppUtils.getTopic(groupInfo2));
        obj.put("type", "triggerButton");
        JSONObject data = new JSONObject();
        data.put("data", payLoad);
        data.put("message_id", msgIdentifier);
        data.put("identifier", identifier);

        obj.put("data", data);

        executeCommand(obj.toString(), AppUtils.getTopic(groupInfo2), null, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Sent with QoS 0 and no identifier. The first vararg, if any, becomes "progress", and any
     * further varargs are ignored. The status object is stored as a JSON string in message.data.
     */
    public final void sendTypingStatus(GroupInfo2 groupInfo, String str, String... payLoad) {
        try {
            String topic = AppUtils.getTopic(groupInfo);

            JSONObject obj = new JSONObject();
            obj.put("status", str);

            if (payLoad.length > 0) {
                obj.put("progress", payLoad[0]);
            }
            ChatMessage message = new ChatMessage();
            message.type = "typing";
            message.data = obj.toString();
            message.topic = topic;
            executeCommand(MessageManager.messageToJson(message), topic, null, 0);
        } catch (Throwable th) {
            // sneakyThrow itself always throws; the throw keyword here only satisfies the
            // compiler's flow check.
            throw sneakyThrow(th);
        }
    }

    /**
     * Sent with QoS 0, with no identifier and no callback.
     */
    public final void sendGroupAds(GroupInfo2 groupInfo, boolean isHide) throws JSONException {
        String topic = AppUtils.getTopic(groupInfo);

        JSONObject obj = new JSONObject();
        obj.put("type", "groupAds");
        obj.put("data", isHide);

        executeCommand(obj.toString(), topic, null, 0);
    }

    /**
     * Accepts either a GroupInfo2 or an Integer user id. The Integer form builds "u/<me>/<other>",
     * the reverse of sendUserView's order. Any other argument returns "" without sending anything.
     */
    public static String setBlocked(Object _o, boolean status) throws JSONException {
        String topic;
        if (_o instanceof GroupInfo2) {
            topic = AppUtils.getTopic((GroupInfo2) _o);
        } else if (_o instanceof Integer) {
            topic = "u/" + ContactController.getInstance().getMyContact().userId + "/" + String.valueOf((int) _o);
        } else {
            return "";
        }

        JSONObject obj = new JSONObject();
        String identifier = randomIdentifier();
        obj.put("identifier", identifier);
        if (status) {
            obj.put("type", "block");
            publishRaw(obj.toString(), "block", topic);
            pendingIds.put(identifier, new PendingAck());
        } else {
            obj.put("type", "unblock");
            publishRaw(obj.toString(), "unblock", topic);
            pendingIds.put(identifier, new PendingAck());
        }
        return identifier;
    }


    public static String setPinned(GroupInfo2 groupInfo, boolean isPinned) throws JSONException {
        // A negative group id returns "" and sends nothing.
        if (groupInfo.groupId < 0) {
            return "";
        }

        String topic = AppUtils.getTopic(groupInfo);
        String identifier = randomIdentifier();

        JSONObject obj = new JSONObject();
        obj.put("type", "pin");
        obj.put("data", isPinned);
        obj.put("identifier", identifier);
        publishRaw(obj.toString(), "pin", topic);
        pendingIds.put(identifier, new PendingAck());
        return identifier;
    }

    /**
     * The runnable is posted with zero delay, so this returns null at once. The caller learns the
     * outcome only through the callback. While publishing, the listener's wait time is raised to
     * 90000 and then set back to 15000.
     */
    public final PendingRequest executeCommand(final String data, final String topic, final RequestCallback requestCallback, final int qos, final String... type) {
        TaskThreads.commandControllerThread.postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (ConnectionManager.getInstance().isConnected(ConnectionManager.getInstance().clientIdentifier)) {
                        ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.setTimeToWait(90000L);
                        String messageType = "";
                        // An explicit type argument wins over the payload's "type" field;
                        // sendMsgCall passes "msgCall" this way.
                        if (type.length > 0) {
                            messageType = type[0];
                        } else {
                            JSONObject obj = new JSONObject(data);
                            if (obj.has("type") && !obj.isNull("type")) {
                                messageType = obj.getString("type");
                            }
                        }

                        // Topics of the form "u/0/<digits>" are refused for every type except
                        // msgCall; for example, "u/0/15" is rejected for a typing command but
                        // published for a call. This failure callback runs on the command thread,
                        // not on the UI thread.
                        if (!"msgCall".equalsIgnoreCase(messageType) && AppUtils.matchesPattern(topic, "u\\/0\\/[0-9]*$")) {
                            if (requestCallback != null) {
                                requestCallback.onFailure(null, new Throwable("Invalid topic"));
                            }
                            // Returning skips the publish; the timeout is set back in the finally below.
                            return;
                        }

                        try {
                            EventLogger.logEvent("commandExecuter", topic + " " + data);
                            MqttMessage mqttMessage = new MqttMessage();
                            mqttMessage.setQos(qos);
                            mqttMessage.setRetained(false);
                            // getBytes uses the platform default charset, which is UTF-8 on
                            // Android.
                            mqttMessage.setPayload(data.getBytes());
                            // The MqttMessage only holds the payload; the publish call receives
                            // the qos and a retained value of false as separate arguments.
                            ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.publish(topic, mqttMessage.getPayload(), qos, false);
                            if (requestCallback != null) {
                                AppUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        requestCallback.onSuccess(null);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            if (requestCallback != null) {
                                AppUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        requestCallback.onFailure(null, new Throwable(e));
                                    }
                                });
                            }
                        }
                    } else {
                        requestCallback.onFailure(null, new Throwable("No Connection"));
                    }
                } catch (Exception e) {
                    if (requestCallback != null) {
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                requestCallback.onFailure(null, new Throwable(e));
                            }
                        });
                    }
                } finally {
                    // The finally block also runs after the early return for a refused topic, so
                    // the wait time is restored on every path where the connection is still up.
                    if (ConnectionManager.getInstance().isConnected(ConnectionManager.getInstance().clientIdentifier)) {
                        ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.setTimeToWait(15000L);
                    }
                }

            }
        }, 0L);
        return null;
    }

    /**
     * Publishes a command (see executeCommand) and tells the callback; the result is the pending request.
     */
    public final PendingRequest publish(String data, String topic, RequestCallback callback, int qos) {
        return executeCommand(data, topic, callback, qos);
    }

    public static void publishRaw(final String data, final String _type, final String topic) {
        // Skips the connection check and callback handling of executeCommand. The job goes on the
        // main queue with 0L as its last argument.
        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(data, topic, _type, 0L));
    }

    /**
     * Returns false for a null or empty identifier. Otherwise it tests key presence only, so an
     * entry whose value is null still counts as pending.
     */
    public static boolean hasPending(String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            if (pendingIds.containsKey(identifier)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final String sendMsgCall(String method, String status, String topic, String type, String sender, String receiver, int level, String senderUsername, String receiverUsername, String client, String lat, String lng) throws JSONException {
        // Logs every field before the payload is built, so the log line appears even if building
        // the payload fails.
        CallLogger.getInstance().logCall("Send MsgCall " + method, " \n client: " + client + " \n Method: " + method + " \n level:  " + level + " \n sender: " + sender + " \n receiver: " + receiver + " \n sender_username: " + senderUsername + " \n receiver_username: " + receiverUsername + " \n type: " + type + " \n status: " + status + " \n topic: " + topic);

        // This identifier is recorded in pendingIds and returned, but it is not written into the
        // payload.
        String identifier = randomIdentifier();
        JSONObject obj = new JSONObject();
        obj.put("type", "msgCall");
        obj.put("topic", topic);
        JSONObject data = new JSONObject();
        // Empty usernames and an empty sender are left out of data entirely.
        if (senderUsername.length() != 0) {
            data.put("sender_username", senderUsername);
        }

        if (receiverUsername.length() != 0) {
            data.put("receiver_username", receiverUsername);
        }

        // "to" appears for every method except "pass" (compared case-insensitively), and it is an
        // empty string when no receiver is given.
        if (!method.equalsIgnoreCase("pass")) {
            if (!TextUtils.isEmpty(receiver)) {
                data.put("to", receiver);
            } else {
                data.put("to", "");
            }
        }

        if (sender.length() != 0) {
            data.put("sender", sender);
        }

        if (!TextUtils.isEmpty(receiver) && receiver.length() != 0) {
            data.put("receiver", receiver);
        }

        data.put("topic", topic);
        data.put("method", method);
        data.put("type", type);
        // duration is always 0 on send.
        data.put("duration", 0L);
        data.put("status", status);
        data.put("lat", lat);
        data.put("long", lng);
        data.put("deviceIdentifier", Preferences.getInstance().getString("MQTT_CLIENTID", ""));
        obj.put("data", data);
        executeCommand(obj.toString(), topic, null, 2, "msgCall");
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * deviceType becomes the key and deviceId the value; for example, ("android","abc") gives
     * {"android":"abc"}. No identifier is drawn and nothing is recorded.
     */
    public final void sendMuteDevice(String deviceType, String deviceId, RequestCallback requestCallback) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", "muteDevice");
        JSONObject data = new JSONObject();
        data.put(deviceType, deviceId);
        obj.put("data", data);
        executeCommand(obj.toString(), "u/" + ContactController.getInstance().getMyContact().userId, requestCallback, 2);
    }

    public final void stopAction(String identifier) {
        EventLogger.logEvent("sendAction", "stop -> " + String.valueOf(identifier));
        // Holding the map's lock makes the check, interrupt and remove one step for any code that
        // locks the same map. An unknown identifier does nothing.
        synchronized (threads) {
            if (threads.containsKey(identifier)) {
                threads.get(identifier).interrupt();
                threads.remove(identifier);
            }
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** The chat's notifications on or off (the "mute" command), as setMuted. */
    public static String sendMute(GroupInfo2 groupInfo, boolean status) throws JSONException {
        return setMuted(groupInfo, status);
    }

    /**
     * Sends the same "mute" command as setMuted, with the same boolean.
     */
    public static String sendGroupNotification(GroupInfo2 groupInfo, boolean status) throws JSONException {
        return setMuted(groupInfo, status);
    }

    /** A channel deleted by its owner ("groupRemove"), as removeFromGroup. */
    public final String deleteChannel(RequestCallback requestCallback, GroupInfo2 groupInfo) throws JSONException {
        return removeFromGroup(requestCallback, groupInfo.groupId);
    }

    /** The chat's history cleared up to its newest message ("empty"), as sendEmptyMessage. */
    public final String clearHistory(RequestCallback requestCallback, GroupInfo2 groupInfo) {
        return sendEmptyMessage(requestCallback, groupInfo);
    }

    /** The view of a message of a private chat that is shown as a group (no local data), as sendUserView. */
    public static String sendUserGroupView(String msgGlobalId, int userId, long groupId) throws JSONException {
        return sendUserView(msgGlobalId, userId, groupId);
    }

    /** Pins a message of a chat for its members ("pinMessage", data the message id). */
    public final String pinMessage(String serverId, String groupId) {
        return sendPinMessage("pinMessage", serverId, groupId);
    }

    public final String unpinMessage(String serverId, String groupId) {
        return sendPinMessage("unpinMessage", serverId, groupId);
    }

    /**
     * The server id is parsed to a long, and the topic comes from the chat looked up by its
     * numeric id. Only a JSONException is caught and logged; in that case the identifier is still
     * returned but not recorded.
     */
    private String sendPinMessage(String type, String serverId, String groupId) {
        String identifier = randomIdentifier();
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("data", Long.parseLong(serverId));
            obj.put("identifier", identifier);
            executeCommand(obj.toString(), AppUtils.getTopic(ChatroomManager.getGroup(Long.parseLong(groupId))), new RequestCallback() {
            }, 2);
            pendingIds.put(identifier, null);
        } catch (JSONException e) {
            EventLogger.logEvent("MqttCommands", type + " -> " + e);
        }
        return identifier;
    }

    /** The command sender is ready (its identifier source made) before an identifier is built by hand. */
    public static void prepare() {
        getInstance();
    }

    /** A command queued on the main job queue, as publishRaw (ForwardMessageCallback). */
    public static void publish(final String data, final String type, final String topic) {
        publishRaw(data, type, topic);
    }
}

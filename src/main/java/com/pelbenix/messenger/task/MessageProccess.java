package com.pelbenix.messenger.task;

import android.content.Context;

import org.json.JSONObject;

import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.EventLogger;
import unnamed.MessageManager;

/**
 * Handles the MQTT payloads that are not chat messages, by action: a user's presence on "p/<id>/<letter>"
 * ({online, last_activity}), a refused command on "error" ({type, topic, identifier, code, message}) and a channel's
 * member count on "g/<id>/mc".
 */
public final class MessageProccess {

    private MessageProccess() {
    }

    public static void dispatch(Context context, String payload, String topic, String action) throws Exception {
        switch (action) {
            case "com.pelbenix.messenger.task.action.UNKNOWN": {
                int userId = Integer.parseInt(topic.split("/")[1]);
                JSONObject presence = new JSONObject(payload);
                ContactController.getInstance().setLastSeen(userId, presence.optLong("last_activity"), presence.optBoolean("online"));
                break;
            }
            case "com.pelbenix.messenger.task.action.ERROR": {
                JSONObject error = new JSONObject(payload);
                EventLogger.logEvent("arriveError", error.optString("type") + " " + error.optString("message"));
                // A refused message: its identifier "<client id>:<local id>" names the message that failed.
                String[] identifier = error.optString("identifier").split(":");
                String[] chatTopic = error.optString("topic").split("/");
                if (identifier.length == 2 && chatTopic.length >= 2 && "g".equals(chatTopic[0])) {
                    MessageManager.updateMessageStatusByServerId(Long.parseLong(chatTopic[1]), Long.parseLong(identifier[1]), 0, -1);
                } else if (identifier.length == 2) {
                    MessageManager.updateMessageStatusByServerId(ChatroomManager.getCurrentGroupId(), Long.parseLong(identifier[1]), 0, -1);
                }
                break;
            }
            case "com.pelbenix.messenger.task.action.CHANNELMEMBERCOUNT":
                ChatroomManager.setMemberCount(Long.parseLong(topic.split("/")[1]), Integer.parseInt(payload.trim()));
                break;
            default:
                break;
        }
    }
}

/*
 * Handles "msgCall" push broadcasts: onReceive reads the "type" extra, parseData unpacks the JSON
 * "data" extra into instance fields plus a ChatMessage and MsgCallModel, and the branches then act
 * on those fields. For method "sip", SIP server and username settings go to Preferences and a call
 * is started either on the sending device, after delays and only if SipCallActivity is active and
 * idle, or on the user whose id is the topic's second segment. For method "pass", server settings
 * from the call model are stored when the topic's third segment is "0" and the call is started.
 * parseData must succeed before any branch reads the fields, and the posted Runnables read them
 * again later on the main handler.
 */
package com.pelbenix.messenger.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.Call.Model.MsgCallModel;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

import unnamed.CallEvent;
import unnamed.CallLogger;
import unnamed.ChatMessage;
import unnamed.ApiConfig;
import unnamed.ContactController;
import unnamed.BlackListController;
import unnamed.MessageManager;
import unnamed.EventLogger;
import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.MessageUpdateEvent3;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    /**
     * Server settings taken from the "servers" object of the data JSON; the SIP branch copies them
     * into Preferences under the SIP_ keys.
     */
    String address, port, stun, protocol, mediaEncryption;
    /**
     * Top-level values and the "from"/"to" usernames and uids from the data JSON, overwritten on
     * each successful parse.
     */
    String fromSipUsername, fromUid, toSipUsername, toUid, status, deviceIdentifier, topic, sender, receiver, method, type;
    /**
     * Built from callData at the end of parseData; its toJson output is stored as the SIP or PASS
     * msgCall response.
     */
    MsgCallModel callModel;
    /**
     * Fresh message holding the topic, type "msgCall" and the raw data string; passed to
     * CallLogger.startCall and MessageManager.
     */
    ChatMessage callData;

    @Override
    public void onReceive(Context context, final Intent intent) {
        // Starts empty so a missing "type" extra fails the isEmpty check below and nothing is
        // done.
        String type = "";
        Bundle extras = intent.getExtras();
        if(extras != null && extras.containsKey("type")) {
            type = extras.getString("type");
        }
        // Proceeds only when the own contact has a non-zero userId and the type is "msgCall" in
        // any letter case.
        if (ContactController.getInstance().getMyContact().userId != 0 && !TextUtils.isEmpty(type) && type.equalsIgnoreCase("msgCall")) {
            // A false result (no "data" key, malformed JSON or a missing required key) ends
            // handling silently.
            if(parseData(extras)) {
                // fromUid must be a plain integer: "42" gives 42, while "abc" gives null and the
                // message is dropped.
                Integer fromId = parseIntOrNull(fromUid);
                // Low-end devices and senders on the block list get no event and no call handling.
                if (!SmsApp.isLowEndDevice && fromId != null && !BlackListController.Companion.getInstance().isBlocked(fromId)) {
                    SmsApp.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SmsApp.getImageLoader().post(new MessageUpdateEvent3());
                        }
                    }, 1000);

                    // The method is matched ignoring case; a value other than "sip" or "pass" does
                    // nothing beyond the delayed event posted above.
                    if (method.equalsIgnoreCase("sip")) {
                        AppUtils.getSipHelper();
                        AppUtils.getSipHelper();
                        AppUtils.getSipHelper();
                        AppUtils.getSipHelper();
                        // The caller/callee preferences are written only while linphoneDisabled is
                        // false.
                        if (!ApiConfig.linphoneDisabled) {
                            Preferences.getInstance().put("linphone_caller", sender);
                            Preferences.getInstance().put("linphone_callee", receiver);
                            // Own username equal to sender, ignoring case, marks this device as
                            // "caller"; an empty sender counts as "callee".
                            if (!TextUtils.isEmpty(sender) && sender.equalsIgnoreCase(ContactController.getInstance().getMyContact().username)) { //Client A
                                Preferences.getInstance().put("iam", "caller");
                            } else { //Client B
                                Preferences.getInstance().put("iam", "callee");
                            }
                        }
                        // The topic is split on "/": "x/17/0" gives 17, while a topic with one
                        // segment or a non-numeric second segment stops here, after the
                        // caller/callee preferences are already written.
                        String[] topicParts = topic.split("/");
                        Integer parsedTopic = topicParts.length > 1 ? parseIntOrNull(topicParts[1]) : null;
                        if (parsedTopic == null) {
                            return;
                        }
                        int reciverTopic = parsedTopic;

                        EventLogger.logEvent("SipLog", "topic me : " + ContactController.getInstance().getMyContact().userId);
                        EventLogger.logEvent("SipLog", "topic  : reciverTopic" + reciverTopic);
                        // Sending-device path: the sender is this user and the stored
                        // MQTT_CLIENTID equals deviceIdentifier ignoring case; a matching username
                        // on another device falls through to the receiver check.
                        if (!TextUtils.isEmpty(sender) && sender.equalsIgnoreCase(ContactController.getInstance().getMyContact().username)) {// A
                            if ((Preferences.getInstance().getString("MQTT_CLIENTID", "")).equalsIgnoreCase(deviceIdentifier)) {
                                CallLogger.getInstance();
                                CallLogger.log("push, Client A Receive SIP MsgCall", "MessageCall Data :  " + MessageManager.messageToJson(callData));
                                // On the sending side SIP_USERNAME is the "from" SIP username, the
                                // opposite of the receiving side below.
                                Preferences.getInstance().put("SIP_USERNAME", fromSipUsername);
                                Preferences.getInstance().put("SIP_MSGCALL_RESPONSE", callModel.toJson());
                                Preferences.getInstance().put("SIP_USERNAME_SENDER", fromSipUsername);
                                Preferences.getInstance().put("SIP_USERNAME_RECEIVER", toSipUsername);
                                Preferences.getInstance().put("SIP_DOMIN", address);
                                Preferences.getInstance().put("SIP_PORT", port);
                                Preferences.getInstance().put("SIP_STUN", stun);
                                Preferences.getInstance().put("SIP_POROTOCOL", protocol);

                                EventLogger.logEvent("SipLog", "SIP_USERNAME_SENDER " + fromSipUsername);
                                EventLogger.logEvent("SipLog", "SIP_USERNAME_RECEIVER " + toSipUsername);
                                EventLogger.logEvent("SipLog", "SIP_DOMIN " + address);
                                EventLogger.logEvent("SipLog", "SIP_PORT " + port);
                                EventLogger.logEvent("SipLog", "SIP_POROTOCOL " + protocol);
                                EventLogger.logEvent("SipLog", "SIP_STUN " + stun);
                                if ("riphone".equalsIgnoreCase("riphone")) {
                                    // After 5000 ms the call starts only if receiver is non-empty,
                                    // SipCallActivity is active and no call is in progress; 1500
                                    // ms later a CallEvent with receiver as both arguments is
                                    // posted, 6500 ms after receipt in all.
                                    SmsApp.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.getSipHelper();
                                            if (!TextUtils.isEmpty(receiver) && SipCallActivity.isActive() && !SipCallActivity.callInProgress) {
                                                CallLogger.startCall(callData);
                                                SmsApp.mainHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AppUtils.getSipHelper();
                                                        CallLogger.getInstance();
                                                        CallLogger.log("push,  Client A Call MO ", "Mo Call Receiver :" + receiver);
                                                        SmsApp.getImageLoader().post(new CallEvent(receiver, receiver));
                                                    }
                                                }, 1500);
                                            }
                                        }
                                    }, 5000);
                                }
                                // Returning here keeps the sending device from also taking the
                                // receiver path below.
                                return;
                            }
                        }
                        // Receiving path: the topic's user id equals the own userId, for example
                        // topic "x/17" with own id 17.
                        if (reciverTopic == ContactController.getInstance().getMyContact().userId) {
                            CallLogger.getInstance();
                            // The call log is reset before this call's data is logged and stored.
                            CallLogger.reset();
                            Preferences.getInstance().put("PROPERTY_CALL_MESSAGE", callData.messageSender.id);
                            // The message is marked seen 10 s later on the message executor, not
                            // on the receiver's thread.
                            MessageManager.getMessageExecutor().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.markMessageSeen(callData);
                                }
                            }, 10000L);
                            EventLogger.logEvent("SipLog", "Client B Receive SIP MsgCall :" + MessageManager.messageToJson(callData));
                            CallLogger.getInstance();
                            CallLogger.log("push, Client B Receive SIP MsgCall", "Sip msgCall Data : " + MessageManager.messageToJson(callData));
                            Preferences.getInstance().put("SIP_MSGCALL_RESPONSE", callModel.toJson());
                            // The receiving side registers with the "to" SIP username.
                            Preferences.getInstance().put("SIP_USERNAME", toSipUsername);

                            Preferences.getInstance().put("SIP_USERNAME_SENDER", fromSipUsername);
                            Preferences.getInstance().put("SIP_USERNAME_RECEIVER", toSipUsername);
                            Preferences.getInstance().put("SIP_DOMIN", address);
                            Preferences.getInstance().put("SIP_PORT", port);
                            Preferences.getInstance().put("SIP_STUN", stun);
                            Preferences.getInstance().put("SIP_POROTOCOL", protocol);

                            EventLogger.logEvent("SipLog", "SIP_USERNAME " + toSipUsername);
                            EventLogger.logEvent("SipLog", "SIP_USERNAME_SENDER " + fromSipUsername);
                            EventLogger.logEvent("SipLog", "SIP_USERNAME_RECEIVER " + toSipUsername);
                            EventLogger.logEvent("SipLog", "SIP_DOMIN " + address);
                            EventLogger.logEvent("SipLog", "SIP_PORT " + port);
                            EventLogger.logEvent("SipLog", "SIP_POROTOCOL " + protocol);
                            EventLogger.logEvent("SipLog", "SIP_STUN " + stun);
                            AppUtils.getSipHelper();
                            // Unlike the sending side, the call starts at once with no delay or
                            // activity check.
                            CallLogger.startCall(callData);
                            return;
                        } else if (!TextUtils.isEmpty(sender) && sender.equalsIgnoreCase(ContactController.getInstance().getMyContact().username)) {

                        }
                    } else if (method.equalsIgnoreCase("pass")) {
                        // When the own positive userId equals the message sender id, only a log is
                        // written and no call starts.
                        if (ContactController.getInstance().getMyContact().userId > 0 && ContactController.getInstance().getMyContact().userId == callData.messageSender.id) { //Client B receive pass msgs
                            CallLogger.getInstance();
                            CallLogger.log("push , Client B receive pass msgCall", "nothing to do");
                            EventLogger.logEvent("SipLog", "push ,Client B receive pass msgCall do nothing");
                            return;
                        }

                        AppUtils.getSipHelper();
                        EventLogger.logEvent("SipLog", "push ,Client A received pass msgCal " + callData.data);
                        CallLogger.getInstance();
                        CallLogger.log("push ,Client A received pass msgCall", "Pass msgCall Data : " + callData.data);
                        // Topic segments are checked again here: a third segment "0", as in
                        // "x/17/0", makes the call model's server values overwrite the stored SIP
                        // settings.
                        String[] topicParts = callData.topic.split("/");
                        EventLogger.logEvent("SipLog", "topic : " + callData.topic);
                        if (topicParts.length > 2 && topicParts[2].equalsIgnoreCase("0")) {
                            // Each value is written only when non-empty, so an empty field keeps
                            // the setting stored earlier.
                            if (!TextUtils.isEmpty(callModel.senderUsername)) {
                                Preferences.getInstance().put("SIP_USERNAME", callModel.senderUsername);
                                EventLogger.logEvent("SipLog", "SIP_USERNAME " + callModel.senderUsername);
                            }
                            if (!TextUtils.isEmpty(callModel.senderUsername)) {
                                Preferences.getInstance().put("SIP_USERNAME_SENDER", callModel.senderUsername);
                                EventLogger.logEvent("SipLog", "SIP_USERNAME_SENDER " + callModel.senderUsername);
                            }
                            if (!TextUtils.isEmpty(callModel.receiverUsername)) {
                                Preferences.getInstance().put("SIP_USERNAME_RECEIVER", callModel.receiverUsername);
                                EventLogger.logEvent("SipLog", "SIP_USERNAME_RECEIVER " + callModel.receiverUsername);
                            }
                            if (!TextUtils.isEmpty(callModel.address)) {
                                Preferences.getInstance().put("SIP_DOMIN", callModel.address);
                                EventLogger.logEvent("SipLog", "SIP_DOMIN " + callModel.address);
                            }
                            if (!TextUtils.isEmpty(callModel.port)) {
                                Preferences.getInstance().put("SIP_PORT", callModel.port);
                                EventLogger.logEvent("SipLog", "SIP_PORT " + callModel.port);
                            }
                            if (!TextUtils.isEmpty(callModel.stun)) {
                                Preferences.getInstance().put("SIP_STUN", callModel.stun);
                                EventLogger.logEvent("SipLog", "SIP_STUN " + callModel.stun);
                            }
                            if (!TextUtils.isEmpty(callModel.protocol)) {
                                Preferences.getInstance().put("SIP_POROTOCOL", callModel.protocol);
                                EventLogger.logEvent("SipLog", "SIP_POROTOCOL " + callModel.protocol);
                            }
                        }
                        // Stored and the call started whatever the topic's third segment, once the
                        // sender check above has passed.
                        Preferences.getInstance().put("PASS_MSGCALL_RESPONSE", callModel.toJson());
                        CallLogger.startCall(callData);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns true only when every required key is present; org.json getString and getJSONObject
     * throw on a missing key, and the catch turns any exception into false.
     */
    private boolean parseData(Bundle bundle) {
        if(bundle.containsKey("data")) {
            JSONObject dataJson;
            try {
                // A missing or malformed "data" string throws here and is caught below.
                dataJson = new JSONObject(bundle.getString("data"));
                // callData is replaced before the keys are read, so a failed parse still leaves a
                // new, partly filled message.
                callData = new ChatMessage();

                // Fields are assigned in order; a failure partway leaves the earlier ones already
                // overwritten, but the false result stops their use.
                method = dataJson.getString("method");
                receiver = dataJson.getString("receiver");
                sender = dataJson.getString("sender");
                deviceIdentifier = dataJson.getString("deviceIdentifier");
                type = dataJson.getString("type");
                topic = dataJson.getString("topic");
                status = dataJson.getString("status");

                JSONObject servers = dataJson.getJSONObject("servers");
                protocol = servers.getString("protocol");
                address = servers.getString("address");
                port = servers.getString("port");
                stun = servers.getString("stun");
                // "media_encryption" is required like the other server keys; a payload without it
                // fails the whole parse.
                mediaEncryption = servers.getString("media_encryption");

                JSONObject from = dataJson.getJSONObject("from");
                fromSipUsername = from.getString("sip_username");
                fromUid = from.getString("uid");

                JSONObject to = dataJson.getJSONObject("to");
                toSipUsername = to.getString("sip_username");
                toUid = to.getString("uid");

                // callData is filled before the model is built so MsgCallModel sees the topic,
                // type and data.
                callData.topic = topic;
                callData.type = "msgCall";
                callData.data = bundle.getString("data");
                callModel = new MsgCallModel(callData);
                return true;
            } catch (Exception e) {
                // String.valueOf turns a null exception message into "null" for the log.
                EventLogger.logEvent("callpush19", String.valueOf(e.getMessage()));
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null instead of throwing: "17" gives 17, while "", " 17" and "x" give null because
     * Integer.valueOf does not trim.
     */
    private static Integer parseIntOrNull(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

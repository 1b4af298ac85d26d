/*
 * Turns a call message's JSON payload into a set of string fields, carries that object between
 * Android components as a Parcelable, and writes a subset back out as JSON. The ChatMessage
 * constructor reads `message.data` and fills whichever fields have keys present. It then copies
 * sender, receiver and address into caller, callee and domain. The Parcel constructor and
 * writeToParcel must keep the same field order, since a Parcel is read back by position. toJson
 * and getResponse return the same string.
 */
package com.pelbenix.messenger.Call.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.ChatMessage;

public class MsgCallModel implements Parcelable {

    public String senderUsername, sender, receiverUsername, receiver, address, port, protocol, stun;
    /** The same sender, receiver and address under the names the call signalling reads them by. */
    public String caller, callee, domain;
    private String status, method, type, topic, deviceIdentifier, uid;
    private long duration;

    /**
     * Fields whose keys are absent stay null. Any JSON error is caught and stops parsing at that
     * point, but fields set earlier keep their values. The alias copy after the catch still runs.
     */
    public MsgCallModel(ChatMessage message) {
        try {
            JSONObject messageObject = new JSONObject(message.data);
            if (messageObject.has("deviceIdentifier"))
                deviceIdentifier = messageObject.getString("deviceIdentifier");
            if (messageObject.has("servers")) {
                JSONObject servers = messageObject.getJSONObject("servers");
                if (servers.has("address")) address = servers.getString("address");
                if (servers.has("port")) port = servers.getString("port");
                if (servers.has("protocol")) protocol = servers.getString("protocol");
                if (servers.has("stun")) stun = servers.getString("stun");
            }
            if (messageObject.has("method")) method = messageObject.getString("method");
            // Only the presence of the "topic" key is checked in the JSON. The value itself comes
            // from the ChatMessage's own topic field.
            if (messageObject.has("topic")) topic = message.topic;
            if (messageObject.has("type")) type = messageObject.getString("type");
            if (messageObject.has("receiver")) receiver = messageObject.getString("receiver");
            if (messageObject.has("sender")) sender = messageObject.getString("sender");
            if (messageObject.has("sender_username"))
                senderUsername = messageObject.getString("sender_username");
            if (messageObject.has("receiver_username"))
                receiverUsername = messageObject.getString("receiver_username");

            /**get sipUsername from to and from object**/
            if (messageObject.has("to") && messageObject.optJSONObject("to") != null) {
                if (messageObject.getJSONObject("to").has("sip_username"))
                    receiverUsername = messageObject.getJSONObject("to").getString("sip_username");
                if (messageObject.getJSONObject("to").has("uid"))
                    uid = messageObject.getJSONObject("to").getString("uid");
            }
            // Unlike "to", this is not checked with optJSONObject. If "from" is not an object or
            // has no "sip_username", an exception is thrown and caught here, and parsing ends.
            if (messageObject.has("from"))
                senderUsername = messageObject.getJSONObject("from").getString("sip_username");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These are plain reference copies made once. Later changes to sender, receiver or address
        // do not update the aliases.
        caller = sender;
        callee = receiver;
        domain = address;
    }

    /**
     * Reads back in exactly the order writeToParcel writes: thirteen strings, then duration as a
     * long in tenth position, then the remaining strings.
     */
    protected MsgCallModel(Parcel in) {
        senderUsername = in.readString();
        sender = in.readString();
        receiverUsername = in.readString();
        receiver = in.readString();
        address = in.readString();
        status = in.readString();
        method = in.readString();
        port = in.readString();
        protocol = in.readString();
        duration = in.readLong();
        type = in.readString();
        topic = in.readString();
        deviceIdentifier = in.readString();
        uid = in.readString();
        stun = in.readString();
        caller = in.readString();
        callee = in.readString();
        domain = in.readString();
    }

    /** The call data as stored for the SIP account (SIP_MSGCALL_RESPONSE). */
    public final String getResponse() {
        return toJson();
    }

    /**
     * Writes fourteen keys; stun, caller, callee and domain are not included. Android's
     * JSONObject.put with a null value removes the key, so unset fields are absent from the output
     * rather than written as null. On failure the method returns an empty string.
     */
    public final String toJson() {
        try {
            JSONObject msgCallJson = new JSONObject();
            msgCallJson.put("topic", topic);
            msgCallJson.put("deviceIdentifier", deviceIdentifier);
            msgCallJson.put("method", method);
            msgCallJson.put("type", type);
            msgCallJson.put("duration", duration);
            msgCallJson.put("sender", sender);
            msgCallJson.put("receiver", receiver);
            msgCallJson.put("address", address);
            msgCallJson.put("port", port);
            msgCallJson.put("protocol", protocol);
            msgCallJson.put("sender_username", senderUsername);
            msgCallJson.put("receiver_username", receiverUsername);
            msgCallJson.put("status", status);
            msgCallJson.put("uid", uid);

            new StringBuilder("msgCallJson : ").append(msgCallJson.toString());
            return msgCallJson.toString();
        } catch (Exception e) {
            new StringBuilder("msgCallJson Ex: ").append(e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    public static final Creator<MsgCallModel> CREATOR = new Creator<MsgCallModel>() {
        @Override
        public MsgCallModel createFromParcel(Parcel in) {
            return new MsgCallModel(in);
        }

        @Override
        public MsgCallModel[] newArray(int size) {
            return new MsgCallModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings and a long are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(senderUsername);
        dest.writeString(sender);
        dest.writeString(receiverUsername);
        dest.writeString(receiver);
        dest.writeString(address);
        dest.writeString(status);
        dest.writeString(method);
        dest.writeString(port);
        dest.writeString(protocol);
        dest.writeLong(duration);
        dest.writeString(type);
        dest.writeString(topic);
        dest.writeString(deviceIdentifier);
        dest.writeString(uid);
        dest.writeString(stun);
        dest.writeString(caller);
        dest.writeString(callee);
        dest.writeString(domain);
    }
}

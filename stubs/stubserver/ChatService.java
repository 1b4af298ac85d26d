/*
 * Stand-in for the app's server (not part of the app): the chat service of the local MQTT server.
 * For each msg*, edit and delete on u/<a>/<b> or g/<id> it gives the per-chat rising id and the
 * time, stores the message, echoes it to the sender (same identifier) and hands it to the other
 * members, then sends delivery and relays seen. Group commands (groupCreate, groupJoin, groupLeave,
 * groupRemove, groupKick, groupAdmin, groupIdentifier, groupAccess, groupHash) change the stored
 * group and are answered on the group topic; typing, view, like, unlike, pinMessage, mute, pin,
 * empty (or clear), block and terminate are relayed or applied, a submitForm's answer is kept; msgCall goes to both ends with the SIP server's
 * details and is stored in the chat, and when the SIP server reports the answered call ended, the call message
 * gets its duration (an edit); the time topic gets the server time on connect; p/<id>/s carries a user's status, at once to a new
 * subscriber of p/<id>/#.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ChatService implements MqttBroker.Listener {
    private final Store store;
    MqttBroker broker;

    ChatService(Store store) {
        this.store = store;
    }

    @Override
    public int authenticate(String username, String password) {
        synchronized (store) {
            Store.User u = store.usersByToken.get(password);
            return u != null && String.valueOf(u.id).equals(username) ? u.id : -1;
        }
    }

    @Override
    public void onConnect(MqttBroker.Session session) {
        session.send("time", String.valueOf(System.currentTimeMillis() / 1000));
        synchronized (store) {
            int me = session.userId;
            for (Store.Chat chat : store.chats.values()) {
                if (!chat.isPrivate() || !chat.members.contains(me)) continue;
                int had = chat.delivered.containsKey(me) ? chat.delivered.get(me) : 0;
                if (chat.lastId > had) {
                    chat.delivered.put(me, chat.lastId);
                    sendDelivery(chat, me, chat.lastId);
                }
            }
        }
    }

    @Override
    public void onDisconnect(MqttBroker.Session session) {
        synchronized (store) {
            Store.User u = store.users.get(session.userId);
            if (u != null && !broker.isOnline(u.id)) {
                u.lastSeen = System.currentTimeMillis();
                presence(u, false);
            }
        }
    }

    @Override
    public void onSubscribe(MqttBroker.Session session, String filter) {
        if (filter.equals("o/" + session.userId)) {
            synchronized (store) {
                presence(store.users.get(session.userId), true);
            }
        } else if (filter.matches("p/\\d+/#")) {
            // a new subscriber hears the user's status at once, as from a retained message
            synchronized (store) {
                Store.User u = store.users.get(Integer.parseInt(filter.split("/")[1]));
                if (u != null) session.send("p/" + u.id + "/s", status(u, broker.isOnline(u.id)));
            }
        }
    }

    @Override
    public void onUnsubscribe(MqttBroker.Session session, String filter) {
        if (filter.equals("o/" + session.userId)) {
            synchronized (store) {
                Store.User u = store.users.get(session.userId);
                u.lastSeen = System.currentTimeMillis();
                presence(u, false);
            }
        }
    }

    /** Status of a user for the subscribers of p/<id>/#: online, or the last activity in seconds. */
    private void presence(Store.User u, boolean online) {
        broker.publish("p/" + u.id + "/s", status(u, online));
    }

    private static String status(Store.User u, boolean online) {
        JsonObject o = new JsonObject();
        o.addProperty("online", online);
        o.addProperty("last_activity", u.lastSeen / 1000);
        return o.toString();
    }

    @Override
    public void onPublish(MqttBroker.Session session, String topic, String payload) {
        JsonObject m;
        try {
            m = new JsonParser().parse(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = text(m, "type");
        String[] parts = topic.split("/");
        synchronized (store) {
            Store.User me = store.users.get(session.userId);
            try {
                route(session, me, topic, parts, type, m);
            } catch (RuntimeException e) {
                error(session, topic, m, "operation_failed");
            }
        }
    }

    private void route(MqttBroker.Session session, Store.User me, String topic, String[] parts, String type, JsonObject m) {
        if (parts.length == 2 && parts[0].equals("u")) {
            ownCommand(me, type, m);
        } else if (parts.length == 3 && parts[0].equals("u")) {
            privateCommand(session, me, topic, parts, type, m);
        } else if (parts.length == 2 && parts[0].equals("g")) {
            if (parts[1].equals("0")) {
                groupRequest(session, me, type, m);
            } else {
                groupCommand(session, me, topic, number(parts[1]), type, m);
            }
        }
    }

    private void ownCommand(Store.User me, String type, JsonObject m) {
        if ("terminate".equals(type)) {
            String device = text(m.getAsJsonObject("data"), "device");
            for (MqttBroker.Session s : broker.sessions) {
                if (s.userId == me.id && s.clientId.equals(device)) s.close();
            }
        }
    }

    private void privateCommand(MqttBroker.Session session, Store.User me, String topic, String[] parts, String type, JsonObject m) {
        int a = number(parts[1]);
        int b = number(parts[2]);
        if (a != me.id && b != me.id) {
            error(session, topic, m, "operation_failed");
            return;
        }
        int peerId = a == me.id ? b : a;
        if ("msgCall".equals(type)) {
            call(me, store.users.get(peerId), topic, m);
            return;
        }
        if (peerId == 0 || !store.users.containsKey(peerId)) return;
        if ("block".equals(type) || "unblock".equals(type)) {
            if ("block".equals(type)) me.blocked.add(peerId);
            else me.blocked.remove(peerId);
            JsonObject echo = new JsonObject();
            echo.addProperty("type", type);
            echo.addProperty("data", String.valueOf(peerId));
            echo.addProperty("topic", topic);
            broker.sendToUser(me.id, topic, echo.toString(), session);
            return;
        }
        Store.Chat chat = store.privateChat(me.id, peerId, isMessage(type));
        if (chat != null) chatCommand(session, me, chat, topic, type, m);
    }

    /**
     * A call request (msgCall, on u/<called>/<caller>): both ends get it on that topic with the SIP
     * server's details and their SIP user names, which are the users' phone numbers, as the caller
     * dials its receiver. A call to a phone number (u/0/<caller>, no user) is answered to the caller
     * only, the number being its SIP user.
     */
    private void call(Store.User me, Store.User peer, String topic, JsonObject m) {
        if (peer != null && peer.blocked.contains(me.id)) return;
        JsonObject msg = m.deepCopy();
        JsonObject data = msg.getAsJsonObject("data");
        JsonObject servers = new JsonObject();
        servers.addProperty("address", "127.0.0.1");
        servers.addProperty("port", "5060");
        servers.addProperty("protocol", "udp");
        data.add("servers", servers);
        JsonObject from = new JsonObject();
        from.addProperty("sip_username", me.mobile);
        data.add("from", from);
        JsonObject to = new JsonObject();
        to.addProperty("sip_username", peer == null ? text(data, "receiver") : peer.mobile);
        if (peer != null) to.addProperty("uid", String.valueOf(peer.id));
        data.add("to", to);
        msg.add("from", store.from(me));
        msg.addProperty("topic", topic);
        if (peer == null) msg.addProperty("to", 0);
        else store.append(store.privateChat(me.id, peer.id, true), msg);
        broker.sendToUser(me.id, topic, msg.toString(), null);
        if (peer != null) broker.sendToUser(peer.id, topic, msg.toString(), null);
    }

    /** The SIP server's report of an answered call that ended: the caller's last call message in the chat gets the duration, as an edit to both ends. */
    void callEnded(String callerId, String callee, long seconds) {
        synchronized (store) {
            Store.User caller = store.users.get(number(callerId));
            Store.User peer = store.usersByMobile.get(callee);
            Store.Chat chat = caller == null || peer == null ? null : store.privateChat(caller.id, peer.id, false);
            for (int id = chat == null ? 0 : chat.lastId; id > 0; id--) {
                JsonObject stored = chat.message(id);
                if (!"msgCall".equals(text(stored, "type")) || !isFrom(stored, caller)) continue;
                stored.getAsJsonObject("data").addProperty("duration", seconds);
                JsonObject event = event(chat, text(stored, "topic"), "edit", new JsonObject(), caller);
                event.addProperty("id", id);
                event.add("data", stored.get("data"));
                event.addProperty("time", System.currentTimeMillis());
                deliver(chat, event, null);
                return;
            }
        }
    }

    private void groupRequest(MqttBroker.Session session, Store.User me, String type, JsonObject m) {
        JsonObject data = m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : new JsonObject();
        if ("groupCreate".equals(type)) {
            Store.Chat chat = store.createChat("channel".equals(text(data, "type")) ? "channel" : "group");
            chat.name = text(data, "name");
            chat.description = text(data, "description");
            chat.access = "public".equals(text(data, "access")) ? "public" : "private";
            String identifier = text(data, "identifier");
            if ("public".equals(chat.access) && identifier != null && store.chatByLink(identifier) == null) {
                chat.identifier = identifier;
            }
            chat.hash = Store.randomHash();
            chat.owner = me.id;
            chat.admins.add(me.id);
            chat.members.add(me.id);
            List<Store.User> added = invite(me, chat, data.getAsJsonArray("users"));
            JsonObject body = new JsonObject();
            body.addProperty("name", chat.name);
            body.addProperty("type", chat.type);
            body.addProperty("access", chat.access);
            body.addProperty("identifier", chat.identifier); // its link name, null for a private one
            // the creating request's identifier, by which the creator's app knows its own group
            body.add("creator_id", m.get("identifier"));
            body.add("users", profiles(added));
            serviceMessage(chat, me, "groupCreate", body, m, null);
        } else if ("groupJoin".equals(type)) {
            String link = data.has("hash") ? text(data, "hash") : text(data, "identifier");
            Store.Chat chat = link == null ? null : store.chatByLink(link);
            if (chat == null) {
                error(session, "g/0", m, "operation_failed");
                return;
            }
            if (chat.members.add(me.id)) {
                List<Store.User> joined = new ArrayList<>();
                joined.add(me);
                JsonObject body = new JsonObject();
                // the joining user's app learns the group from it
                body.addProperty("name", chat.name);
                body.addProperty("type", chat.type);
                body.addProperty("access", chat.access);
                body.addProperty("identifier", chat.identifier); // its link name, null for a private one
                body.add("users", profiles(joined));
                serviceMessage(chat, me, "groupJoin", body, m, null);
                memberCount(chat);
            }
        }
    }

    private void groupCommand(MqttBroker.Session session, Store.User me, String topic, int chatId, String type, JsonObject m) {
        Store.Chat chat = store.chats.get(chatId);
        // the app addresses a private chat it has muted by its id, as a group
        if (chat != null && chat.isPrivate() && chat.members.contains(me.id)) {
            chatCommand(session, me, chat, topic, type, m);
            return;
        }
        if (chat == null || chat.removed || chat.isPrivate() || !chat.members.contains(me.id)) {
            error(session, topic, m, "failed_due_to_kick");
            return;
        }
        boolean admin = chat.isAdmin(me.id);
        JsonElement data = m.get("data");
        switch (type) {
            case "groupLeave": {
                chat.members.remove(me.id);
                chat.admins.remove(me.id);
                if (chat.owner == me.id && !chat.members.isEmpty()) {
                    chat.owner = chat.admins.isEmpty() ? chat.members.iterator().next() : chat.admins.iterator().next();
                    chat.admins.add(chat.owner);
                }
                List<Store.User> left = new ArrayList<>();
                left.add(me);
                JsonObject body = new JsonObject();
                body.add("users", profiles(left));
                Set<Integer> also = new HashSet<>();
                also.add(me.id);
                serviceMessage(chat, me, "groupLeave", body, m, also);
                memberCount(chat);
                return;
            }
            case "groupRemove": {
                if (chat.owner != me.id) break;
                chat.removed = true;
                JsonObject event = event(chat, topic, "groupRemove", m, me);
                deliver(chat, event, null);
                return;
            }
            case "groupKick": {
                if (!admin) break;
                List<Store.User> kicked = new ArrayList<>();
                for (int id : ids(data.getAsJsonObject().getAsJsonArray("users"))) {
                    if (id != chat.owner && chat.members.remove(id)) {
                        chat.admins.remove(id);
                        kicked.add(store.users.get(id));
                    }
                }
                JsonObject body = new JsonObject();
                body.add("users", profiles(kicked));
                Set<Integer> also = new HashSet<>();
                for (Store.User u : kicked) also.add(u.id);
                serviceMessage(chat, me, "groupKick", body, m, also);
                memberCount(chat);
                return;
            }
            case "groupJoin": {
                if ("channel".equals(chat.type) && !admin) break;
                List<Store.User> added = invite(me, chat, data.getAsJsonObject().getAsJsonArray("users"));
                JsonObject body = new JsonObject();
                body.add("users", profiles(added));
                serviceMessage(chat, me, "groupJoin", body, m, null);
                memberCount(chat);
                return;
            }
            case "groupAdmin": {
                if (!admin) break;
                boolean makeAdmin = data.getAsJsonObject().get("admin").getAsBoolean();
                List<Store.User> changed = new ArrayList<>();
                for (int id : ids(data.getAsJsonObject().getAsJsonArray("users"))) {
                    if (!chat.members.contains(id) || id == chat.owner) continue;
                    if (makeAdmin) chat.admins.add(id);
                    else chat.admins.remove(id);
                    changed.add(store.users.get(id));
                }
                JsonObject body = new JsonObject();
                body.add("users", profiles(changed));
                body.addProperty("admin", makeAdmin);
                JsonObject event = event(chat, topic, "groupAdmin", m, me);
                event.addProperty("data", body.toString());
                deliver(chat, event, null);
                return;
            }
            case "groupIdentifier": {
                String name = data == null || data.isJsonNull() ? null : data.getAsString();
                Store.Chat other = name == null ? null : store.chatByLink(name);
                if (!admin || name == null || (other != null && other != chat)) break;
                chat.identifier = name;
                JsonObject event = event(chat, topic, "groupIdentifier", m, me);
                event.addProperty("data", name);
                deliver(chat, event, null);
                return;
            }
            case "groupAccess": {
                if (!admin) break;
                chat.access = "public".equals(data.getAsString()) ? "public" : "private";
                JsonObject event = event(chat, topic, "groupAccess", m, me);
                event.addProperty("data", chat.access);
                deliver(chat, event, null);
                return;
            }
            case "groupHash": {
                if (!admin) break;
                chat.hash = Store.randomHash();
                JsonObject event = event(chat, topic, "groupHash", m, me);
                JsonObject hash = new JsonObject();
                hash.addProperty("hash", chat.hash);
                event.addProperty("data", hash.toString());
                for (int id : chat.admins) broker.sendToUser(id, topic, event.toString(), null);
                return;
            }
            default:
                if ("channel".equals(chat.type) && isMessage(type) && !admin) break;
                chatCommand(session, me, chat, topic, type, m);
                return;
        }
        error(session, topic, m, "operation_failed");
    }

    /** What private chats and groups share: messages, edit, delete, seen, typing, view, like, per-user flags. */
    private void chatCommand(MqttBroker.Session session, Store.User me, Store.Chat chat, String topic, String type, JsonObject m) {
        if (isMessage(type)) {
            JsonObject msg = m.deepCopy();
            for (String key : new String[]{"id", "time", "to", "from", "seenTryTime", "deliveryTryTime"}) msg.remove(key);
            msg.add("from", store.from(me));
            msg.addProperty("topic", topic);
            store.append(chat, msg);
            deliver(chat, msg, null);
            if (chat.isPrivate()) {
                int peer = chat.peerOf(me.id);
                if (broker.isOnline(peer) && !store.users.get(peer).blocked.contains(me.id)) {
                    chat.delivered.put(peer, chat.lastId);
                    sendDelivery(chat, peer, chat.lastId);
                }
            }
            return;
        }
        int id = m.has("id") && m.get("id").isJsonPrimitive() ? m.get("id").getAsInt() : 0;
        JsonObject stored = chat.message(id);
        switch (type) {
            case "edit": {
                if (stored == null || !isFrom(stored, me)) break;
                stored.add("data", m.get("data"));
                stored.addProperty("edited", System.currentTimeMillis() / 1000);
                JsonObject event = event(chat, topic, "edit", m, me);
                event.addProperty("id", id);
                event.add("data", m.get("data"));
                event.addProperty("time", System.currentTimeMillis());
                deliver(chat, event, null);
                return;
            }
            case "delete": {
                JsonArray ids = m.getAsJsonArray("id");
                boolean both = m.has("data") && m.get("data").isJsonObject()
                        && m.getAsJsonObject("data").has("both") && m.getAsJsonObject("data").get("both").getAsBoolean();
                JsonObject event = event(chat, topic, "delete", m, me);
                event.add("id", ids);
                if (both || !chat.isPrivate()) {
                    for (JsonElement e : ids) {
                        JsonObject target = chat.message(e.getAsInt());
                        if (target == null || !(isFrom(target, me) || chat.isAdmin(me.id))) {
                            error(session, topic, m, "operation_failed");
                            return;
                        }
                    }
                    for (JsonElement e : ids) {
                        JsonObject target = chat.message(e.getAsInt());
                        target.addProperty("type", "deleted");
                        target.remove("data");
                    }
                    deliver(chat, event, null);
                } else {
                    Set<Integer> hidden = chat.hidden.get(me.id);
                    if (hidden == null) chat.hidden.put(me.id, hidden = new HashSet<>());
                    for (JsonElement e : ids) hidden.add(e.getAsInt());
                    broker.sendToUser(me.id, topic, event.toString(), null);
                }
                return;
            }
            case "seen": {
                int read = chat.read.containsKey(me.id) ? chat.read.get(me.id) : 0;
                if (id <= read || id > chat.lastId) return;
                chat.read.put(me.id, id);
                JsonObject event = event(chat, topic, "seen", m, me);
                event.addProperty("id", id);
                if (chat.isPrivate()) broker.sendToUser(chat.peerOf(me.id), topic, event.toString(), null);
                broker.sendToUser(me.id, topic, event.toString(), session);
                return;
            }
            case "typing": {
                JsonObject event = event(chat, topic, "typing", m, me);
                event.add("data", m.get("data"));
                for (int member : chat.members) {
                    if (member != me.id) broker.sendToUser(member, topic, event.toString(), null);
                }
                return;
            }
            case "view":
            case "like":
            case "unlike": {
                if (stored == null) return;
                Set<Integer> set = ("view".equals(type) ? chat.views : chat.likes).get(id);
                if (set == null) ("view".equals(type) ? chat.views : chat.likes).put(id, set = new LinkedHashSet<>());
                if ("unlike".equals(type)) set.remove(me.id);
                else set.add(me.id);
                JsonObject event = event(chat, topic, type, m, me);
                event.addProperty("id", id);
                event.addProperty("data", String.valueOf(set.size()));
                if (chat.isPrivate()) {
                    deliver(chat, event, null);
                } else {
                    broker.publish(topic + "/" + id, event.toString());
                    broker.sendToUser(me.id, topic, event.toString(), null);
                }
                return;
            }
            case "pinMessage":
            case "unpinMessage": {
                int pinned = m.has("data") ? m.get("data").getAsInt() : 0;
                if (chat.message(pinned) == null || !(chat.isPrivate() || chat.isAdmin(me.id))) break;
                chat.pinMessage = "pinMessage".equals(type) ? pinned : 0;
                JsonObject event = event(chat, topic, type, m, me);
                event.addProperty("data", String.valueOf(pinned));
                deliver(chat, event, null);
                return;
            }
            case "mute":
            case "pin":
            case "groupAds": {
                boolean on = m.has("data") && m.get("data").getAsBoolean();
                if ("mute".equals(type)) {
                    if (on) chat.muted.add(me.id);
                    else chat.muted.remove(me.id);
                }
                JsonObject event = event(chat, topic, type, m, me);
                event.addProperty("data", String.valueOf(on));
                broker.sendToUser(me.id, topic, event.toString(), session);
                return;
            }
            case "submitForm": {
                // a member's answer to a bot form in the chat (a service's), kept for the service
                chat.formAnswers.add(m.getAsJsonObject("data").get("data").getAsString());
                return;
            }
            case "empty":
            case "clear": {
                if (id <= 0 || id > chat.lastId) break;
                chat.deletedTo.put(me.id, id);
                JsonObject event = event(chat, topic, type, m, me);
                event.addProperty("id", id);
                broker.sendToUser(me.id, topic, event.toString(), session);
                return;
            }
            default:
                return;
        }
        error(session, topic, m, "operation_failed");
    }

    static boolean isMessage(String type) {
        return type != null && type.startsWith("msg");
    }

    private boolean isFrom(JsonObject message, Store.User u) {
        return message.getAsJsonObject("from").get("id").getAsInt() == u.id;
    }

    /** Sends a stored or control message to every member (and to extra users such as the kicked), skipping those who blocked the sender. */
    void deliver(Store.Chat chat, JsonObject message, Set<Integer> extra) {
        Set<Integer> to = new LinkedHashSet<>(chat.members);
        if (extra != null) to.addAll(extra);
        int sender = message.has("from") ? message.getAsJsonObject("from").get("id").getAsInt() : 0;
        String topic = message.get("topic").getAsString();
        for (int id : to) {
            Store.User u = store.users.get(id);
            if (id != sender && u.blocked.contains(sender)) continue;
            broker.sendToUser(id, topic, message.toString(), null);
        }
    }

    private void sendDelivery(Store.Chat chat, int receiver, int messageId) {
        int sender = chat.peerOf(receiver);
        JsonObject event = new JsonObject();
        event.addProperty("type", "delivery");
        event.addProperty("id", messageId);
        event.addProperty("to", chat.id);
        String topic = "u/" + receiver + "/" + sender;
        event.addProperty("topic", topic);
        event.add("from", store.from(store.users.get(receiver)));
        event.addProperty("time", System.currentTimeMillis());
        broker.sendToUser(sender, topic, event.toString(), null);
    }

    /** A control message on the chat topic: type, chat id, the user who caused it, the request's identifier. */
    private JsonObject event(Store.Chat chat, String topic, String type, JsonObject request, Store.User actor) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.addProperty("to", chat.id);
        event.addProperty("topic", topic);
        event.add("from", store.from(actor));
        if (request.has("identifier")) event.add("identifier", request.get("identifier"));
        return event;
    }

    /** A group change stored in the group's history as a service message (data an object, with the group_id) and sent to the members. */
    private void serviceMessage(Store.Chat chat, Store.User actor, String type, JsonObject body, JsonObject request, Set<Integer> extra) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.add("data", body);
        msg.addProperty("group_id", chat.id);
        msg.add("from", store.from(actor));
        msg.addProperty("topic", "g/" + chat.id);
        if (request.has("identifier")) msg.add("identifier", request.get("identifier"));
        store.append(chat, msg);
        deliver(chat, msg, extra);
    }

    /** A group's name or avatar changed through the API: the members get it as a service message, its data {key: value}. */
    void groupChanged(Store.Chat chat, Store.User actor, String type, String key, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(key, value);
        serviceMessage(chat, actor, type, body, new JsonObject(), null);
    }

    /** A new user: each user who has the number as a contact gets a userJoin in their private chat. */
    void userJoined(Store.User joined) {
        for (Store.User u : store.users.values()) {
            String name = u.contacts.get(joined.mobile);
            if (u == joined || name == null) continue;
            Store.Chat chat = store.privateChat(u.id, joined.id, true);
            JsonObject body = new JsonObject();
            body.addProperty("mobile", joined.mobile);
            body.addProperty("contact_nickname", name);
            JsonObject msg = new JsonObject();
            msg.addProperty("type", "userJoin");
            msg.addProperty("data", body.toString());
            msg.add("from", store.from(joined));
            msg.addProperty("topic", "u/" + u.id + "/" + joined.id);
            store.append(chat, msg);
            broker.sendToUser(u.id, msg.get("topic").getAsString(), msg.toString(), null);
        }
    }

    private void memberCount(Store.Chat chat) {
        broker.publish("g/" + chat.id + "/mc", String.valueOf(chat.members.size()));
    }

    /** Adds the users that exist and whose invite policy lets this user add them. */
    private List<Store.User> invite(Store.User me, Store.Chat chat, JsonArray users) {
        List<Store.User> added = new ArrayList<>();
        for (int id : ids(users)) {
            Store.User u = store.users.get(id);
            if (u == null || chat.members.contains(id)) continue;
            if (!"everybody".equals(u.groupInvitePolicy)
                    && !("my_contacts".equals(u.groupInvitePolicy) && u.contacts.containsKey(me.mobile))) continue;
            chat.members.add(id);
            added.add(u);
        }
        return added;
    }

    /** The users of a group change as the app reads them: id, name, user. */
    private JsonArray profiles(List<Store.User> users) {
        JsonArray a = new JsonArray();
        for (Store.User u : users) a.add(store.from(u));
        return a;
    }

    private void error(MqttBroker.Session session, String topic, JsonObject request, String reason) {
        JsonObject e = new JsonObject();
        e.addProperty("type", text(request, "type"));
        e.addProperty("topic", topic);
        if (request.has("identifier")) e.add("identifier", request.get("identifier"));
        e.addProperty("code", 400);
        e.addProperty("message", reason);
        session.send("error", e.toString());
    }

    /** User ids given as numbers or as objects with an "id". */
    private static List<Integer> ids(JsonArray users) {
        List<Integer> ids = new ArrayList<>();
        if (users == null) return ids;
        for (JsonElement e : users) {
            ids.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsInt() : e.getAsInt());
        }
        return ids;
    }

    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

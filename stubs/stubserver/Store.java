/*
 * Stand-in for the app's server (not part of the app): the state of the local API and chat
 * server of stubs/stubserver — users, verification codes, tokens, contacts, chats (private
 * chats, groups, channels) with members, admins and messages with per-chat rising ids, delivery
 * and seen marks, uploaded files, the market's services and sticker packs (with each user's packs).
 * All access goes through the Store's monitor.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final SecureRandom RANDOM = new SecureRandom();
    /** The reasons the server offers for an abuse report; a reason's id is its position from 1. */
    static final String[] ABUSE_SECTIONS = {"Spam", "Violence", "Other"};

    static final class User {
        int id;
        String mobile;
        String nickname;
        String username;
        String description;
        String avatar512;
        String avatar128;
        String password;
        String passwordHint;
        String email;
        String unverifiedEmail;
        String recoveryCode;
        String sipPassword = randomHex(8);
        String groupInvitePolicy = "everybody";
        long lastSeen;
        final Map<String, String> contacts = new LinkedHashMap<>();
        final Set<Integer> blocked = new LinkedHashSet<>();
        /** Ids of the market services this user subscribed. */
        final Set<String> subscribed = new LinkedHashSet<>();
        /** Abuse reports this user sent, as "<section id> <entity_type> <entity_data>". */
        final List<String> reports = new ArrayList<>();
        /** The names of the sticker packs this user added, as the user ordered them (top of the list first). */
        final List<String> stickers = new ArrayList<>();
    }

    static final class Chat {
        int id;
        String type;
        String name;
        String description;
        String access = "private";
        String identifier;
        String hash;
        String avatar512;
        String avatar128;
        String tags = "[]";
        int owner;
        int[] pair;
        boolean removed;
        int lastId;
        int pinMessage;
        /** The market service whose chat this is (a channel), or 0. */
        int serviceId;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> admins = new LinkedHashSet<>();
        final List<JsonObject> messages = new ArrayList<>();
        final Map<Integer, Integer> read = new HashMap<>();
        final Map<Integer, Integer> delivered = new HashMap<>();
        final Map<Integer, Integer> deletedTo = new HashMap<>();
        final Map<Integer, Set<Integer>> hidden = new HashMap<>();
        final Set<Integer> muted = new HashSet<>();
        final Map<Integer, Set<Integer>> likes = new HashMap<>();
        final Map<Integer, Set<Integer>> views = new HashMap<>();
        /** The answers members submitted to the chat's bot forms, each its "name=value&..." data. */
        final List<String> formAnswers = new ArrayList<>();

        boolean isPrivate() {
            return "private".equals(type);
        }

        boolean isAdmin(int userId) {
            return owner == userId || admins.contains(userId);
        }

        JsonObject message(int messageId) {
            return messageId > 0 && messageId <= messages.size() ? messages.get(messageId - 1) : null;
        }

        int peerOf(int userId) {
            return pair[0] == userId ? pair[1] : pair[0];
        }
    }

    static final class StoredFile {
        String name;
        String type;
        String hash;
        byte[] bytes;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> usersByMobile = new HashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<Integer, Chat> chats = new LinkedHashMap<>();
    final Map<String, Chat> privateChats = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, StoredFile> filesByHash = new HashMap<>();
    final Map<Integer, List<JsonObject>> gallery = new HashMap<>();
    final Map<String, Integer> webTokens = new HashMap<>();
    /** The services market: id, title and category of each service. */
    final String[][] services = {{"1", "Mobile top-up", "paycharge"}, {"2", "Bill payment", "paycharge"}, {"3", "Weather", "news"}};
    private int nextUserId = 1001;

    /** The market service with this id, or null. */
    String[] service(String id) {
        for (String[] service : services) {
            if (service[0].equals(id)) return service;
        }
        return null;
    }
    private int nextChatId = 5001;
    private int nextGalleryId = 1;

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A group's invite hash: a random letter, then random hex, so that a link's last part never reads as a message id. */
    static String randomHash() {
        return (char) ('a' + RANDOM.nextInt(26)) + randomHex(7);
    }

    static String randomCode() {
        return String.valueOf(10000 + RANDOM.nextInt(90000));
    }

    User createUser(String mobile) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        users.put(u.id, u);
        usersByMobile.put(mobile, u);
        return u;
    }

    User userByUsername(String username) {
        for (User u : users.values()) if (username != null && username.equalsIgnoreCase(u.username)) return u;
        return null;
    }

    Chat createChat(String type) {
        Chat c = new Chat();
        c.id = nextChatId++;
        c.type = type;
        chats.put(c.id, c);
        return c;
    }

    Chat privateChat(int a, int b, boolean create) {
        String key = Math.min(a, b) + "-" + Math.max(a, b);
        Chat c = privateChats.get(key);
        if (c == null && create) {
            c = createChat("private");
            c.pair = new int[]{a, b};
            c.members.add(a);
            c.members.add(b);
            privateChats.put(key, c);
        }
        return c;
    }

    Chat chatByLink(String hashOrIdentifier) {
        for (Chat c : chats.values()) {
            if (c.removed || c.isPrivate()) continue;
            if (hashOrIdentifier.equals(c.hash)) return c;
            if ("public".equals(c.access) && hashOrIdentifier.equalsIgnoreCase(c.identifier)) return c;
        }
        return null;
    }

    int nextGalleryId() {
        return nextGalleryId++;
    }

    /** Appends a message to the chat, giving it the chat's next id and the server time in ms. */
    JsonObject append(Chat chat, JsonObject message) {
        chat.lastId++;
        message.addProperty("id", chat.lastId);
        message.addProperty("time", System.currentTimeMillis());
        message.addProperty("to", chat.id);
        chat.messages.add(message);
        return message;
    }

    static JsonElement str(String s) {
        return s == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(s);
    }

    static JsonObject avatars(String a512, String a128) {
        JsonObject o = new JsonObject();
        o.add("512", str(a512));
        o.add("128", str(a128));
        return o;
    }

    String displayName(User u) {
        return u.nickname != null ? u.nickname : u.mobile;
    }

    JsonObject from(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", displayName(u));
        o.add("user", str(u.username));
        return o;
    }

    /** A user as the app's UserProfile reads it; the mobile only for a viewer who has it as a contact. */
    JsonObject profile(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        if (viewer != null && (viewer == u || viewer.contacts.containsKey(u.mobile))) {
            o.addProperty("mobile", u.mobile);
            o.add("contact_nickname", str(viewer.contacts.get(u.mobile)));
        }
        o.add("username", str(u.username));
        o.add("nickname", str(u.nickname));
        o.add("description", str(u.description));
        o.addProperty("last_activity", u.lastSeen / 1000);
        o.add("avatars", avatars(u.avatar512, u.avatar128));
        return o;
    }

    int unread(Chat c, int userId) {
        int read = c.read.containsKey(userId) ? c.read.get(userId) : 0;
        int n = 0;
        for (int i = read; i < c.messages.size(); i++) {
            JsonObject from = c.messages.get(i).getAsJsonObject("from");
            if (from == null || from.get("id").getAsInt() != userId) n++;
        }
        return n;
    }

    /** The message as user sees it in history: likes and views counted, hidden or deleted ones as "deleted". */
    JsonObject view(Chat c, JsonObject m, int userId) {
        JsonObject o = m.deepCopy();
        int id = o.get("id").getAsInt();
        Set<Integer> hiddenIds = c.hidden.get(userId);
        if (hiddenIds != null && hiddenIds.contains(id)) {
            o.addProperty("type", "deleted");
            o.remove("data");
        }
        Set<Integer> likers = c.likes.get(id);
        o.addProperty("like", likers == null ? 0 : likers.size());
        o.addProperty("liked", likers != null && likers.contains(userId));
        Set<Integer> viewers = c.views.get(id);
        o.addProperty("view", viewers == null ? 0 : viewers.size());
        return o;
    }

    /** A chat as the group loaders read it (GET /group/<id>.json, v2/group.json, detect_identifier). */
    JsonObject chatInfo(Chat c, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("groupId", c.id);
        o.addProperty("type", c.type);
        if (c.serviceId > 0) {
            o.addProperty("service_id", c.serviceId);
            o.add("service_info", serviceInfo(service(String.valueOf(c.serviceId)), viewer));
        } else {
            o.add("service_id", JsonNull.INSTANCE);
        }
        o.add("background", JsonNull.INSTANCE);
        int deletedTo = c.deletedTo.containsKey(viewer.id) ? c.deletedTo.get(viewer.id) : 0;
        o.addProperty("deletedTo", deletedTo);
        o.addProperty("read", c.read.containsKey(viewer.id) ? c.read.get(viewer.id) : 0);
        o.addProperty("badge", unread(c, viewer.id));
        o.addProperty("mute", c.muted.contains(viewer.id));
        o.addProperty("official", false);
        o.addProperty("ads", false);
        o.addProperty("is_member", c.members.contains(viewer.id));
        if (c.pinMessage > 0) o.addProperty("pinMessage", c.pinMessage);
        if (c.isPrivate()) {
            User peer = users.get(c.peerOf(viewer.id));
            o.addProperty("opposite_id", peer.id);
            o.addProperty("name", displayName(peer));
            o.add("avatars", avatars(peer.avatar512, peer.avatar128));
            o.addProperty("seen", c.read.containsKey(peer.id) ? c.read.get(peer.id) : 0);
            o.addProperty("delivery", c.delivered.containsKey(peer.id) ? c.delivered.get(peer.id) : 0);
        } else {
            o.addProperty("name", c.name);
            o.add("description", str(c.description));
            o.addProperty("access", c.access);
            o.add("identifier", str(c.identifier));
            o.add("avatars", avatars(c.avatar512, c.avatar128));
            o.addProperty("member_count", c.members.size());
            o.addProperty("owner", c.owner);
            o.addProperty("is_owner", c.owner == viewer.id);
            o.addProperty("is_admin", c.isAdmin(viewer.id));
            o.add("tags", new JsonParser().parse(c.tags));
            if (c.isAdmin(viewer.id) && c.hash != null) {
                o.addProperty("hash", c.hash);
                o.addProperty("join_link", c.hash);
            }
            if ("group".equals(c.type) || c.isAdmin(viewer.id)) {
                JsonArray members = new JsonArray();
                for (int id : c.members) {
                    JsonObject p = profile(users.get(id), viewer);
                    p.addProperty("admin", c.isAdmin(id));
                    members.add(p);
                }
                o.addProperty("users", members.toString());
            }
        }
        if (c.messages.isEmpty()) {
            o.add("lastMessage", JsonNull.INSTANCE);
        } else {
            JsonObject last = view(c, c.messages.get(c.messages.size() - 1), viewer.id);
            o.add("lastMessage", last);
            o.add("last_message_time", last.get("time"));
        }
        return o;
    }

    /**
     * One service as its chat reads it (MessageParser.parseChannelInfo): free (subscribing costs nothing here), a
     * broadcast, its category numbered by first appearance in the market, the viewer's subscription.
     */
    JsonObject serviceInfo(String[] service, User viewer) {
        List<String> categories = new ArrayList<>();
        for (String[] s : services) if (!categories.contains(s[2])) categories.add(s[2]);
        JsonObject o = new JsonObject();
        o.addProperty("_id", Integer.parseInt(service[0]));
        o.addProperty("title", service[1]);
        o.addProperty("description", "");
        o.addProperty("category_id", categories.indexOf(service[2]) + 1);
        o.addProperty("price", 0);
        o.addProperty("content_provider", "");
        o.add("avatar", avatars("", ""));
        o.add("background", JsonNull.INSTANCE);
        o.addProperty("type", "broadcast");
        o.addProperty("suspend", "0");
        o.addProperty("send_type", "none");
        o.addProperty("isSubscribed", viewer.subscribed.contains(service[0]) ? 1 : 0);
        return o;
    }

    /** A market service's chat: the public channel "service<id>", or null. */
    Chat serviceChat(String serviceId) {
        return chatByLink("service" + serviceId);
    }

    // ---- sticker packs ----

    /** The sticker market's packs: id, name, title and the colour of its stickers. */
    final String[][] stickerPacks = {{"1", "cats", "Cats", "ff9800"}, {"2", "dogs", "Dogs", "795548"}, {"3", "birds", "Birds", "03a9f4"}};
    /** The emoji of each pack's stickers: sticker n of a pack stands for STICKER_EMOJI[n - 1]. */
    static final String[] STICKER_EMOJI = {"\uD83D\uDE00", "\uD83D\uDE22"};

    {
        // each sticker is a small square of its pack's colour, lighter for the second one, served under /files/
        for (String[] pack : stickerPacks) {
            for (int n = 1; n <= STICKER_EMOJI.length; n++) {
                StoredFile f = new StoredFile();
                f.name = "sticker-" + pack[1] + "-" + n + ".png";
                f.type = "image";
                f.bytes = square(Integer.parseInt(pack[3], 16) | (n - 1) * 0x404040);
                files.put(f.name, f);
            }
        }
    }

    /** The pack with this id or name, or null. */
    String[] stickerPack(String idOrName) {
        for (String[] pack : stickerPacks) if (pack[0].equals(idOrName) || pack[1].equals(idOrName)) return pack;
        return null;
    }

    /** A 64 x 64 PNG of one colour (0xRRGGBB). */
    static byte[] square(int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

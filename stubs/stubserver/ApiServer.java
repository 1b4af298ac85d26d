/*
 * Stand-in for the app's server (not part of the app): the HTTP API of the local server, with the
 * app's envelope {code, message, data}. Paths may carry a leading /v1 or /v2. The caller is known
 * by the X-Token header (or Authorization: Bearer). Registration sends its code by printing it and
 * keeping it for StubServer.lastCode; uploads are kept in memory and served back under /files/ at a
 * phone network's pace (about 1 MB a second).
 * Invoices are made but never paid (payments answer unpaid); the services market is a fixed list of
 * three services, each with a details page and a chat (a channel carrying its service_id), that users
 * subscribe to and leave; the sticker market holds three packs of plain square stickers that users add,
 * order and remove; other market modules are empty.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ApiServer {
    /** One answer: HTTP status, envelope code, message and data. */
    static final class Reply {
        final int status;
        final String message;
        final JsonElement data;

        Reply(int status, String message, JsonElement data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }
    }

    static final class Request {
        String method;
        Matcher path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Store.User user;

        String param(String name) {
            return params.get(name);
        }

        int id() {
            return Integer.parseInt(path.group(1));
        }
    }

    interface Handler {
        Reply handle(Request r) throws Exception;
    }

    private static final class Route {
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String regex, boolean open, Handler handler) {
            this.pattern = Pattern.compile(regex);
            this.open = open;
            this.handler = handler;
        }
    }

    private final Store store;
    private final StubServer owner;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private int invoices;

    ApiServer(StubServer owner, Store store, int port) throws IOException {
        this.owner = owner;
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        registerRoutes();
        openServiceChats();
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + port();
    }

    static Reply ok(JsonElement data) {
        return new Reply(200, "OK", data);
    }

    static Reply fail(int status, String message) {
        return new Reply(status, message, JsonNull.INSTANCE);
    }

    static Reply fail(int status, String message, JsonElement data) {
        return new Reply(status, message, data);
    }

    private void route(String regex, Handler handler) {
        routes.add(new Route(regex, false, handler));
    }

    private void open(String regex, Handler handler) {
        routes.add(new Route(regex, true, handler));
    }

    private void registerRoutes() {
        // registration and login
        open("/user/add\\.json", this::sendCode);
        open("/user/resendCode\\.json", r -> r.param("mobile") == null || !store.codes.containsKey(r.param("mobile"))
                ? fail(301, "no code was sent to this number") : sendCode(r));
        open("/user\\.json", this::login);
        open("/user/requestForgotPassword\\.json", this::requestForgotPassword);
        open("/user/forgotPassword\\.json", this::forgotPassword);
        open("/app_versions\\.json", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("version", System.getProperty("stubserver.appVersionCode", "1"));
            o.addProperty("version_name", System.getProperty("stubserver.appVersionName", "1.0"));
            o.addProperty("url", base() + "/files/app.apk");
            return ok(o);
        });
        open("/upload/file/([0-9a-f]+)", this::receiveFile);
        // the account
        route("/user/update\\.json", this::updateUser);
        route("/device/1\\.json", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("sip_password", r.user.sipPassword);
            JsonArray blocked = new JsonArray();
            for (int id : r.user.blocked) blocked.add(id);
            o.add("block_users", blocked);
            o.addProperty("group_invite_policy", r.user.groupInvitePolicy);
            o.add("password_hint", Store.str(r.user.password == null ? null : r.user.passwordHint));
            o.add("email", Store.str(r.user.email));
            o.add("unverified_email", Store.str(r.user.unverifiedEmail));
            o.addProperty("use_wallet", false);
            return ok(o);
        });
        route("/device/updateGapInfo\\.json", r -> ok(new JsonObject()));
        route("/user/getServerAddress\\.json", r -> ok(serverAddress()));
        route("/user/setGroupInvitePolicy\\.json", r -> {
            String policy = r.param("group_invite_policy");
            if (policy == null || !policy.matches("everybody|my_contacts|none")) return fail(400, "unknown policy");
            r.user.groupInvitePolicy = policy;
            return ok(new JsonObject());
        });
        route("/user/checkPassword\\.json", r -> r.user.password != null && r.user.password.equals(r.param("password"))
                ? ok(new JsonObject()) : fail(400, "wrong password"));
        route("/user/setPassword\\.json", r -> { // also a change with a new recovery email (the app checked the old password)
            r.user.password = r.param("password");
            r.user.passwordHint = r.param("password_hint");
            r.user.unverifiedEmail = r.param("email");
            return ok(new JsonObject());
        });
        route("/user/changePassword\\.json", r -> {
            if (r.user.password == null || !r.user.password.equals(r.param("old_password"))) return fail(400, "wrong password");
            r.user.password = r.param("password");
            r.user.passwordHint = r.param("password_hint");
            return ok(new JsonObject());
        });
        route("/user/changeEmail\\.json", r -> {
            if (r.user.password == null || !r.user.password.equals(r.param("password"))) return fail(400, "wrong password");
            r.user.unverifiedEmail = r.param("email");
            return ok(new JsonObject());
        });
        route("/user/removePassword\\.json", r -> {
            if (r.user.password == null || !r.user.password.equals(r.param("password"))) return fail(400, "wrong password");
            r.user.password = null;
            r.user.passwordHint = null;
            r.user.email = r.user.unverifiedEmail = null;
            return ok(new JsonObject());
        });
        route("/user/cancelPasswordRequest\\.json", r -> {
            r.user.recoveryCode = null;
            return ok(new JsonObject());
        });
        route("/sign/(user|group)/avatar\\.json", r -> {
            JsonObject o = new JsonObject();
            o.add("avatar", sign());
            return ok(o);
        });
        // contacts
        route("/contact\\.json", this::contacts);
        route("/contact/getWhiteList\\.json", r -> {
            JsonObject o = new JsonObject();
            o.add("whiteLists", new JsonArray());
            return ok(o);
        });
        route("/contact/(\\d+)\\.json", r -> {
            Store.User u = store.users.get(r.id());
            if (u == null) return fail(404, "not found");
            if ("DELETE".equals(r.method)) {
                r.user.blocked.add(u.id);
                return ok(new JsonObject());
            }
            return ok(store.profile(u, r.user));
        });
        // chats, groups and channels
        route("/group\\.json", r -> {
            JsonArray list = new JsonArray();
            if (!"next".equals(r.param("page"))) {
                for (Store.Chat c : store.chats.values()) {
                    if (!c.removed && c.members.contains(r.user.id)) list.add(store.chatInfo(c, r.user));
                }
            }
            JsonObject o = new JsonObject();
            o.add("groups", list);
            return ok(o);
        });
        route("/group/(\\d+)\\.json", this::group);
        route("/group/getAdmins/(\\d+)\\.json", r -> {
            Store.Chat c = member(r);
            if (c == null) return fail(403, "not a member");
            JsonArray admins = new JsonArray();
            for (int id : c.members) {
                if (!c.isAdmin(id)) continue;
                JsonObject a = store.profile(store.users.get(id), r.user);
                a.addProperty("owner", id == c.owner);
                admins.add(a);
            }
            return ok(admins);
        });
        route("/group/getPublicInfo/(\\d+)\\.json", r -> {
            Store.Chat c = store.chats.get(r.id());
            if (c == null || c.removed || c.isPrivate() || !("public".equals(c.access) || c.members.contains(r.user.id))) {
                return fail(404, "not found");
            }
            return ok(typed(c.type, store.chatInfo(c, r.user)));
        });
        route("/detect_identifier\\.json", this::detectIdentifier);
        route("/search/identifier\\.json", r -> {
            String q = r.param("q") == null ? "" : r.param("q").toLowerCase();
            JsonArray found = new JsonArray();
            for (Store.User u : store.users.values()) {
                if (u.username != null && u.username.toLowerCase().startsWith(q)) found.add(typed("user", store.profile(u, r.user)));
            }
            for (Store.Chat c : store.chats.values()) {
                if (!c.removed && "public".equals(c.access) && c.identifier != null && c.identifier.toLowerCase().startsWith(q)) {
                    found.add(typed(c.type, store.chatInfo(c, r.user)));
                }
            }
            return ok(found);
        });
        route("/search/usersInGroup\\.json", r -> {
            Store.Chat c = store.chats.get(Integer.parseInt(r.param("group_id")));
            if (c == null || !c.members.contains(r.user.id)) return fail(403, "not a member");
            String q = r.param("q") == null ? "" : r.param("q").toLowerCase();
            JsonArray found = new JsonArray();
            for (int id : c.members) {
                Store.User u = store.users.get(id);
                String name = (store.displayName(u) + " " + (u.username == null ? "" : u.username)).toLowerCase();
                if (name.contains(q)) found.add(store.profile(u, r.user));
            }
            return ok(new JsonPrimitive(found.toString()));
        });
        route("/message/(\\d+)\\.json", this::history);
        // uploads and the gallery
        route("/upload/sign\\.json", r -> {
            Store.StoredFile known = store.filesByHash.get(r.param("hash"));
            JsonObject o = new JsonObject();
            if (known != null) o.add("found", fileInfo(known));
            else o.add("file", sign());
            return ok(o);
        });
        route("/upload/upload\\.json", r -> {
            Store.StoredFile f = uploaded(r.param("file"));
            if (f == null) return fail(400, "unknown file");
            f.type = r.param("type");
            return ok(fileInfo(f));
        });
        route("/gallery/sign\\.json", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("timestamp", System.currentTimeMillis() / 1000);
            o.add("file", sign());
            return ok(o);
        });
        route("/gallery\\.json", this::gallery);
        route("/gallery/(like|unlike)\\.json", r -> {
            JsonObject item = galleryItem(Integer.parseInt(r.param("id")));
            if (item == null) return fail(404, "not found");
            JsonArray likers = item.getAsJsonArray("likers");
            JsonPrimitive me = new JsonPrimitive(r.user.id);
            likers.remove(me);
            if ("like".equals(r.path.group(1))) likers.add(me);
            JsonObject o = new JsonObject();
            o.addProperty("likes", likers.size());
            return ok(o);
        });
        route("/gallery/update\\.json", r -> {
            JsonObject item = galleryItem(Integer.parseInt(r.param("id")));
            if (item == null || item.get("user_id").getAsInt() != r.user.id) return fail(404, "not found");
            if (r.param("caption") != null) item.addProperty("caption", r.param("caption"));
            if (r.param("is_avatar") != null) item.addProperty("is_avatar", r.param("is_avatar"));
            return ok(new JsonObject());
        });
        route("/gallery/delete\\.json", r -> {
            List<JsonObject> mine = store.gallery.get(r.user.id);
            JsonObject item = galleryItem(Integer.parseInt(r.param("id")));
            return mine != null && mine.remove(item) ? ok(new JsonObject()) : fail(404, "not found");
        });
        // stickers, the services market and its subscriptions
        stickerRoutes();
        route("/category\\.json", r -> {
            // the services market's categories (type=services), one for each category its services have
            JsonArray list = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (String[] service : store.services) {
                if ("services".equals(r.param("type")) && seen.add(service[2])) {
                    JsonObject o = new JsonObject();
                    o.addProperty("_id", service[2]);
                    o.addProperty("name", service[2]);
                    o.addProperty("slug", service[2]);
                    o.addProperty("type", "service");
                    list.add(o);
                }
            }
            return ok(list);
        });
        route("/abuse_sections\\.json", r -> {
            JsonArray sections = new JsonArray();
            for (int i = 0; i < Store.ABUSE_SECTIONS.length; i++) {
                JsonObject section = new JsonObject();
                section.addProperty("_id", String.valueOf(i + 1));
                section.addProperty("name", Store.ABUSE_SECTIONS[i]);
                sections.add(section);
            }
            JsonObject o = new JsonObject();
            o.add("sections", sections);
            return ok(o);
        });
        route("/abuseReports\\.json", r -> {
            String section = r.param("abuse_section_id");
            if (section == null || !section.matches("\\d+") || Integer.parseInt(section) < 1 || Integer.parseInt(section) > Store.ABUSE_SECTIONS.length) {
                return fail(422, "invalid abuse_section_id");
            }
            r.user.reports.add(section + " " + r.param("entity_type") + " " + r.param("entity_data"));
            return ok(new JsonObject());
        });
        route("/cafebazaar/products\\.json", r -> ok(new JsonArray()));
        route("/modules/(services|search_service/(\\w+))\\.jsonp", this::services);
        route("/modules/service_detail/(\\d+)\\.jsonp", this::serviceDetail);
        route("/modules/services/m\\w+-to_count:\\d+/m\\w+-limit:(\\d+)/m\\w+-page:(\\d+)\\.jsonp", this::servicesPage);
        route("/modules/.*\\.jsonp", r -> ok(new JsonArray()));
        route("/services/(\\d+)\\.json", this::serviceInfo);
        route("/subscribes\\.json", r -> {
            String[] service = store.service(r.param("service_id"));
            if (service == null) return fail(404, "no such service");
            r.user.subscribed.add(service[0]);
            Store.Chat chat = store.serviceChat(service[0]);
            chat.members.add(r.user.id);
            JsonObject o = new JsonObject();
            o.addProperty("service_id", Integer.parseInt(service[0]));
            o.addProperty("group_id", chat.id);
            return ok(o);
        });
        route("/subscribes/(\\d+)\\.json", r -> {
            if (!r.user.subscribed.remove(r.path.group(1))) return fail(404, "not subscribed");
            store.serviceChat(r.path.group(1)).members.remove(r.user.id);
            return ok(new JsonObject());
        });
        route("/Settings/getSectionActivity\\.json", r -> fail(404, "no such section"));
        route("/open_graph/get\\.json", r -> fail(404, "not found"));
        route("/qrcode/(.*)\\.json", r -> detect(scannedIdentifier(r.path.group(1)), r.user));
        // wallet and payments: nothing is ever paid here
        route("/user/wallet\\.json", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("payment_method", "");
            o.addProperty("activity", true);
            return ok(o);
        });
        route("/user/getWebToken\\.json", r -> {
            String token = Store.randomHex(16);
            store.webTokens.put(token, r.user.id);
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            return ok(o);
        });
        route("/ebanking/createInvoice\\.json", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("invoiceId", String.valueOf(++invoices));
            o.addProperty("sign", Store.randomHex(16));
            return ok(o);
        });
        route("/(payment/(pay|checkInvoice|payInvoice)|stickers/checkSettelement)\\.json",
                r -> fail(402, "unpaid"));
    }

    // ---- registration and login ----

    private Reply sendCode(Request r) {
        String mobile = r.param("mobile");
        if (mobile == null || !mobile.matches("\\+?\\d{6,15}")) {
            JsonObject errors = new JsonObject();
            errors.addProperty("mobile", "invalid mobile number");
            return fail(400, "invalid mobile number", errors);
        }
        String code = Store.randomCode();
        store.codes.put(mobile, code);
        System.out.println("[stub-server] verification code for " + mobile + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("type", "sendSMS");
        o.add("whitelistSmsNumber", new JsonArray());
        o.addProperty("message", "Your {:site_title} code: {:code}");
        return ok(o);
    }

    private Reply login(Request r) {
        String mobile = r.param("mobile");
        String code = mobile == null ? null : store.codes.get(mobile);
        if (code == null || !code.equals(r.param("verification_code"))) {
            return fail(400, "wrong verification code");
        }
        Store.User u = store.usersByMobile.get(mobile);
        boolean existed = u != null;
        if (existed && u.password != null && !u.password.equals(r.param("password"))) {
            // only the request without a password is told that one is needed (with its hint); a wrong one has no data
            if (r.param("password") != null) return fail(400, "wrong password");
            JsonObject need = new JsonObject();
            need.addProperty("password", true);
            need.addProperty("password_hint", u.passwordHint == null ? "" : u.passwordHint);
            return fail(400, "password required", need);
        }
        if (!existed) {
            u = store.createUser(mobile);
            owner.chat().userJoined(u);
        }
        store.codes.remove(mobile);
        String token = Store.randomHex(16);
        store.usersByToken.put(token, u);
        JsonObject o = serverAddress();
        o.addProperty("clientId", "c" + Store.randomHex(6));
        o.addProperty("token", token);
        o.addProperty("mqtt_server", o.get("server_address").getAsString());
        o.addProperty("userId", u.id);
        o.addProperty("mobile", u.mobile);
        o.addProperty("existed", existed && u.nickname != null);
        o.add("nickname", Store.str(u.nickname));
        o.add("username", Store.str(u.username));
        o.add("description", Store.str(u.description));
        o.add("avatars", Store.avatars(u.avatar512, u.avatar128));
        o.addProperty("sip_password", u.sipPassword);
        return ok(o);
    }

    /** The caller: by token, or during login by mobile and the verification code just sent. */
    private Store.User claimant(Request r) {
        if (r.user != null) return r.user;
        String mobile = r.param("mobile");
        String code = mobile == null ? null : store.codes.get(mobile);
        return code != null && code.equals(r.param("verification_code")) ? store.usersByMobile.get(mobile) : null;
    }

    private Reply requestForgotPassword(Request r) {
        Store.User u = claimant(r);
        if (u == null || u.password == null) return fail(400, "no password to recover");
        if (u.email == null && u.unverifiedEmail == null) return fail(400, "no recovery email");
        u.recoveryCode = Store.randomCode();
        String email = u.email != null ? u.email : u.unverifiedEmail;
        System.out.println("[stub-server] password recovery code for " + u.mobile + " (" + email + "): " + u.recoveryCode);
        JsonObject o = new JsonObject();
        o.addProperty("email", email.replaceAll("(?<=.).(?=[^@]*@)", "*"));
        return ok(o);
    }

    private Reply forgotPassword(Request r) {
        Store.User u = claimant(r);
        if (u == null || u.recoveryCode == null || !u.recoveryCode.equals(r.param("code"))) return fail(400, "wrong code");
        u.recoveryCode = null;
        u.password = null;
        u.passwordHint = null;
        return ok(new JsonObject());
    }

    private JsonObject serverAddress() {
        JsonObject o = new JsonObject();
        o.addProperty("server_address", "127.0.0.1:" + owner.mqttPort());
        o.addProperty("protocol", "mqtt");
        return o;
    }

    private Reply updateUser(Request r) {
        Store.User u = r.user;
        String username = r.param("username");
        if (username != null) {
            Store.User other = store.userByUsername(username);
            if (!username.matches("[A-Za-z][A-Za-z0-9_]{4,31}") || (other != null && other != u)) {
                JsonObject errors = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(other != null && other != u ? "this username is taken" : "invalid username");
                errors.add("username", list);
                return fail(400, list.get(0).getAsString(), errors);
            }
            u.username = username;
        }
        if (r.param("nickname") != null) u.nickname = r.param("nickname");
        if (r.param("description") != null) u.description = r.param("description");
        if (r.param("avatar") != null) {
            Store.StoredFile f = uploaded(r.param("avatar"));
            u.avatar512 = f == null ? null : fileUrl(f);
            u.avatar128 = u.avatar512;
        }
        JsonObject o = new JsonObject();
        o.add("username", Store.str(u.username));
        o.add("nickname", Store.str(u.nickname));
        o.add("description", Store.str(u.description));
        o.add("avatars", Store.avatars(u.avatar512, u.avatar128));
        return ok(o);
    }

    // ---- contacts ----

    private Reply contacts(Request r) {
        JsonObject o = new JsonObject();
        if ("POST".equals(r.method)) {
            JsonObject found = new JsonObject();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!e.getKey().startsWith("contacts[")) continue;
                String mobile = e.getKey().substring(9, e.getKey().length() - 1);
                r.user.contacts.put(mobile, e.getValue());
                Store.User u = store.usersByMobile.get(mobile);
                if (u != null && u != r.user) found.add(String.valueOf(u.id), store.profile(u, r.user));
            }
            o.add("contacts", found);
        } else {
            JsonArray list = new JsonArray();
            for (String mobile : r.user.contacts.keySet()) {
                Store.User u = store.usersByMobile.get(mobile);
                if (u != null && u != r.user) list.add(store.profile(u, r.user));
            }
            o.add("contacts", list);
        }
        return ok(o);
    }

    // ---- chats ----

    private Store.Chat member(Request r) {
        Store.Chat c = store.chats.get(r.id());
        return c == null || c.removed || !c.members.contains(r.user.id) ? null : c;
    }

    private Reply group(Request r) {
        Store.Chat c = member(r);
        if (c == null) return fail(403, "not a member");
        if ("PUT".equals(r.method) || "POST".equals(r.method)) {
            if (!c.isAdmin(r.user.id)) return fail(403, "not an admin");
            if (r.param("name") != null) c.name = r.param("name");
            if (r.param("description") != null) c.description = r.param("description");
            if (r.param("tags") != null) {
                try {
                    new JsonParser().parse(r.param("tags"));
                } catch (RuntimeException e) {
                    return fail(400, "tags must be JSON");
                }
                c.tags = r.param("tags");
            }
            if (r.param("avatar") != null) {
                Store.StoredFile f = uploaded(r.param("avatar"));
                c.avatar512 = f == null ? null : fileUrl(f);
                c.avatar128 = c.avatar512;
            }
            if (r.param("name") != null) owner.chat().groupChanged(c, r.user, "groupName", "name", Store.str(c.name));
            if (r.param("avatar") != null) owner.chat().groupChanged(c, r.user, "groupAvatar", "avatar", Store.avatars(c.avatar512, c.avatar128));
            JsonObject o = new JsonObject();
            o.add("name", Store.str(c.name));
            o.add("description", Store.str(c.description));
            o.add("tags", new JsonParser().parse(c.tags));
            return ok(new JsonPrimitive(o.toString()));
        }
        return ok(store.chatInfo(c, r.user));
    }

    private static JsonObject typed(String type, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        return o;
    }

    private Reply detectIdentifier(Request r) {
        String identifier = r.param("identifier");
        if (identifier == null) return fail(400, "no identifier");
        return detect(identifier, r.user);
    }

    /**
     * The identifier in a scanned code's text, read as the app reads a link: the name after "@", or a link's last
     * path segment (a username, public identifier or join hash) before a message id.
     */
    private static String scannedIdentifier(String text) {
        String[] parts = text.split("[/@]+");
        int last = parts.length - 1;
        if (last > 0 && parts[last].matches("\\d+")) last--;
        return parts[last];
    }

    /** A user by username, or a group or channel by its invite hash or public identifier, as the viewer sees it. */
    private Reply detect(String identifier, Store.User viewer) {
        Store.User u = store.userByUsername(identifier);
        if (u != null) return ok(typed("user", store.profile(u, viewer)));
        Store.Chat c = store.chatByLink(identifier);
        if (c != null) return ok(typed(c.type, store.chatInfo(c, viewer)));
        return fail(404, "not found");
    }

    /**
     * The services market as one module: all services, or a category's (search_service/<category>), or those whose
     * title has q; its list holds the first LIST_SIZE of them, and its paging says how many of how many.
     */
    private Reply services(Request r) {
        String category = r.path.group(2);
        String q = r.param("q") == null ? "" : r.param("q").toLowerCase();
        JsonArray offers = new JsonArray();
        int total = 0;
        for (String[] service : store.services) {
            if ((category == null || category.equals(service[2])) && service[1].toLowerCase().contains(q)
                    && total++ < LIST_SIZE) {
                offers.add(offer(service, r.user));
            }
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("count", offers.size());
        paging.addProperty("total", total);
        // a list section
        return module(category == null ? "services" : category, "Services", category == null ? "Services" : "SearchService", 2,
                category == null ? offers : new JsonPrimitive(offers.toString()), paging);
    }

    /** How many offers a section's list holds at most; the module screen pages through the whole section. */
    private static final int LIST_SIZE = 2;

    private static Reply module(String id, String title, String type, Integer viewType, JsonElement moduleData) {
        return module(id, title, type, viewType, moduleData, null);
    }

    /**
     * A page of one module: its section's module (id, title, type, view_type when not null), its module_data and its
     * paging when not null.
     */
    private static Reply module(String id, String title, String type, Integer viewType, JsonElement moduleData, JsonObject paging) {
        JsonObject module = new JsonObject();
        module.addProperty("id", id);
        module.addProperty("title", title);
        module.addProperty("type", type);
        if (viewType != null) module.addProperty("view_type", viewType);
        JsonObject section = new JsonObject();
        section.add("module", module);
        section.add("module_data", moduleData);
        if (paging != null) section.add("paging", paging);
        JsonArray data = new JsonArray();
        data.add(section);
        return ok(data);
    }

    /** One page of the services module (limit entries a page, pages from 1), as the module screen pages it. */
    private Reply servicesPage(Request r) {
        int limit = Integer.parseInt(r.path.group(1));
        int page = Integer.parseInt(r.path.group(2));
        JsonArray offers = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < page * limit && i < store.services.length; i++) {
            offers.add(offer(store.services[i], r.user));
        }
        return module("services", "Services", "Services", null, offers);
    }

    /** A service as a market offer; downloads 1 when the viewer subscribed it. */
    private static JsonObject offer(String[] service, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", service[0]);
        o.addProperty("title", service[1]);
        o.addProperty("name", service[1]);
        o.addProperty("category", service[2]);
        o.addProperty("downloads", viewer.subscribed.contains(service[0]) ? 1 : 0);
        o.addProperty("cover_url", "gap://@service" + service[0]);
        return o;
    }

    /** One service as its chat reads it. */
    private Reply serviceInfo(Request r) {
        String[] service = store.service(r.path.group(1));
        return service == null ? fail(404, "no such service") : ok(store.serviceInfo(service, r.user));
    }

    /** One service's details page: a ServiceDetails product page holding the service's offer. */
    private Reply serviceDetail(Request r) {
        String[] service = store.service(r.path.group(1));
        if (service == null) return fail(404, "no such service");
        // a product page
        return module(service[0], service[1], "ServiceDetails", 8, new JsonPrimitive(offer(service, r.user).toString()));
    }

    /**
     * Each market service's chat: the public channel "service<id>" carrying the service's id, to which the service
     * has broadcast a welcome and its terms (a file), the bill service also a video, a contact card and a
     * sticker, the weather service a bot form; subscribing to the service makes the user a member.
     */
    private static final String FORECAST_FORM = "[{\"type\":\"text\",\"name\":\"city\",\"label\":\"City\"},"
            + "{\"type\":\"textarea\",\"name\":\"note\",\"label\":\"Note\"},"
            + "{\"type\":\"checkbox\",\"name\":\"alerts\",\"label\":\"Alerts\"},"
            + "{\"type\":\"radio\",\"name\":\"unit\",\"label\":\"Unit\",\"options\":[{\"c\":\"Celsius\"},{\"f\":\"Fahrenheit\"}]},"
            + "{\"type\":\"select\",\"name\":\"days\",\"label\":\"Days\",\"options\":[{\"1\":\"Today\"},{\"3\":\"Three days\"}]},"
            + "{\"type\":\"submit\",\"label\":\"Send\"}]";

    private void openServiceChats() {
        for (String[] service : store.services) {
            Store.Chat chat = store.createChat("channel");
            chat.name = service[1];
            chat.identifier = "service" + service[0];
            chat.access = "public";
            chat.serviceId = Integer.parseInt(service[0]);
            Store.StoredFile terms = new Store.StoredFile();
            terms.name = chat.identifier + "-terms.txt";
            terms.bytes = ("Terms of " + service[1]).getBytes(StandardCharsets.UTF_8);
            store.files.put(terms.name, terms);
            JsonObject file = new JsonObject();
            file.addProperty("path", fileUrl(terms));
            file.addProperty("filename", "terms.txt");
            file.addProperty("size", terms.bytes.length);
            file.addProperty("desc", "Terms of " + service[1]);
            JsonObject from = new JsonObject();
            from.addProperty("id", 0);
            from.addProperty("name", service[1]);
            from.addProperty("user", chat.identifier);
            List<String[]> messages = new ArrayList<>();
            messages.add(new String[] {"msgText", "Welcome to " + service[1]});
            messages.add(new String[] {"msgFile", file.toString()});
            if ("2".equals(service[0])) {
                // the bill service also broadcast a video (its clip, with a caption), its support line's contact card and
                // a sticker of the cats pack, each in the form the app sends one
                Store.StoredFile clip = new Store.StoredFile();
                clip.name = "bill-clip.mp4";
                clip.bytes = new byte[9000];
                store.files.put(clip.name, clip);
                JsonObject video = new JsonObject();
                video.addProperty("path", fileUrl(clip));
                video.addProperty("filename", clip.name);
                video.addProperty("filesize", clip.bytes.length);
                video.addProperty("desc", "Paying a bill");
                messages.add(new String[] {"msgVideo", video.toString()});
                JsonObject contact = new JsonObject();
                contact.addProperty("name", "Bill support");
                contact.addProperty("phone", "09120000999");
                messages.add(new String[] {"msgContact", contact.toString()});
                messages.add(new String[] {"msgSticker", sticker(store.stickerPack("cats"), 1).toString()});
            }
            // the weather service's bot also asks with a form (a field of each kind and its submit)
            if ("3".equals(service[0])) messages.add(new String[] {"msgText", "Your forecast", FORECAST_FORM});
            for (String[] m : messages) {
                JsonObject message = new JsonObject();
                message.addProperty("type", m[0]);
                message.addProperty("data", m[1]);
                if (m.length > 2) message.addProperty("form", m[2]);
                message.add("from", from);
                message.addProperty("topic", "g/" + chat.id);
                store.append(chat, message);
            }
        }
    }

    /**
     * The sticker market and the user's packs. A pack is added by name (addSticker/<name>): the user's devices hear it
     * as an addSticker message and ask for its info; removeSticker/<name> takes it away; orderStickers keeps the
     * user's order (top first), which myStickers lists from the bottom up, as the app numbers its packs.
     */
    private void stickerRoutes() {
        route("/user/myStickers\\.json", r -> {
            JsonArray list = new JsonArray();
            for (int i = r.user.stickers.size() - 1; i >= 0; i--) {
                JsonObject o = new JsonObject();
                o.addProperty("name", r.user.stickers.get(i));
                o.addProperty("last_update", 1);
                list.add(o);
            }
            return ok(list);
        });
        route("/user/stickerInfo\\.json", r -> {
            JsonArray packs = new JsonArray();
            for (String name : names(r)) {
                String[] pack = store.stickerPack(name);
                if (pack != null) packs.add(stickerInfo(pack, r.user));
            }
            JsonObject o = new JsonObject();
            o.add("stickers", packs);
            return ok(o);
        });
        route("/user/addSticker/(\\w+)\\.json", r -> {
            String[] pack = store.stickerPack(r.path.group(1));
            if (pack == null) return fail(404, "no such sticker");
            if (!r.user.stickers.contains(pack[1])) r.user.stickers.add(0, pack[1]);
            JsonObject data = new JsonObject();
            data.addProperty("stickers", pack[1]);
            JsonObject m = new JsonObject();
            m.addProperty("type", "addSticker");
            m.addProperty("data", data.toString());
            m.addProperty("topic", "u/" + r.user.id);
            owner.chat().broker.sendToUser(r.user.id, "u/" + r.user.id, m.toString(), null);
            return ok(new JsonObject());
        });
        route("/user/removeSticker/(\\w+)\\.json", r -> r.user.stickers.remove(r.path.group(1))
                ? ok(new JsonObject()) : fail(404, "sticker not added"));
        route("/user/orderStickers\\.json", r -> {
            List<String> order = names(r);
            order.retainAll(r.user.stickers);
            for (String name : r.user.stickers) if (!order.contains(name)) order.add(name);
            r.user.stickers.clear();
            r.user.stickers.addAll(order);
            return ok(new JsonObject());
        });
        route("/modules/stickers\\.jsonp", r -> {
            JsonArray offers = new JsonArray();
            for (String[] pack : store.stickerPacks) offers.add(stickerOffer(pack, r.user));
            return module("stickers", "Stickers", "Stickers", 2, offers);
        });
        route("/modules/sticker_detail/(\\d+)\\.jsonp", r -> {
            String[] pack = store.stickerPack(r.path.group(1));
            if (pack == null) return fail(404, "no such sticker");
            JsonObject offer = stickerOffer(pack, r.user);
            // the details page reads its offer's title as whether the user has the pack
            offer.addProperty("title", r.user.stickers.contains(pack[1]) ? "yes" : "no");
            return module(pack[0], pack[2], "StickerDetails", 8, new JsonPrimitive(offer.toString()));
        });
    }

    /** The pack names a request lists: names, or names[0], names[1], ... in order. */
    private static List<String> names(Request r) {
        List<String> names = new ArrayList<>();
        if (r.param("names") != null) names.add(r.param("names"));
        for (int i = 0; r.param("names[" + i + "]") != null; i++) names.add(r.param("names[" + i + "]"));
        return names;
    }

    private String stickerUrl(String[] pack, int n) {
        return base() + "/files/sticker-" + pack[1] + "-" + n + ".png";
    }

    /** A pack as the sticker market lists it; installed says whether the viewer has it. */
    private JsonObject stickerOffer(String[] pack, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", pack[0]);
        o.addProperty("title", pack[2]);
        o.addProperty("name", pack[2]);
        o.addProperty("group_name", pack[1]);
        o.addProperty("installed", viewer.stickers.contains(pack[1]) ? "yes" : "no");
        JsonArray images = new JsonArray();
        images.add(pack[1]);
        images.add(stickerUrl(pack, 1));
        o.add("icons", images);
        o.add("image_urls", images);
        return o;
    }

    /** Sticker n of a pack as a msgSticker message carries it: its pack's name, its emoji and its images (128, 256 and 512, all the same square). */
    private JsonObject sticker(String[] pack, int n) {
        JsonObject sizes = new JsonObject();
        for (String size : new String[]{"128", "256", "512"}) {
            JsonObject image = new JsonObject();
            image.addProperty("webp", stickerUrl(pack, n));
            sizes.add(size, image);
        }
        JsonObject o = new JsonObject();
        o.addProperty("sticker_name", pack[1]);
        o.addProperty("emoji", Store.STICKER_EMOJI[n - 1]);
        o.add("static", sizes);
        return o;
    }

    /** A pack as StickerManager stores it: its stickers with their emoji and images. */
    private JsonObject stickerInfo(String[] pack, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", Integer.parseInt(pack[0]));
        o.addProperty("name", pack[1]);
        o.addProperty("title", pack[2]);
        o.addProperty("description", "");
        o.addProperty("cover", stickerUrl(pack, 1));
        o.addProperty("installed", viewer.stickers.contains(pack[1]) ? "1" : "0");
        o.addProperty("embed", "no");
        o.addProperty("last_update", 1);
        JsonArray items = new JsonArray();
        for (int n = 1; n <= Store.STICKER_EMOJI.length; n++) {
            JsonObject file = new JsonObject();
            file.add("static", sticker(pack, n).get("static"));
            JsonObject item = new JsonObject();
            item.addProperty("id", pack[1] + "-" + n);
            item.addProperty("seq", n);
            item.addProperty("emoji", Store.STICKER_EMOJI[n - 1]);
            item.addProperty("time", 1);
            item.add("file", file);
            items.add(item);
        }
        o.add("sticker_items", items);
        return o;
    }

    /** message_id=M&count=C: ids M..M+C-1 for C > 0, else the -C ids before M. */
    private Reply history(Request r) {
        Store.Chat c = member(r);
        if (c == null) return fail(403, "not a member");
        int from = Integer.parseInt(r.param("message_id"));
        int count = Integer.parseInt(r.param("count"));
        int start = count > 0 ? from : from + count;
        int end = count > 0 ? from + count : from;
        int deletedTo = c.deletedTo.containsKey(r.user.id) ? c.deletedTo.get(r.user.id) : 0;
        JsonArray messages = new JsonArray();
        for (int id = Math.max(start, deletedTo + 1); id < end; id++) {
            JsonObject m = c.message(id);
            if (m != null) messages.add(store.view(c, m, r.user.id));
        }
        JsonObject o = new JsonObject();
        o.add("messages", messages);
        if (c.isPrivate()) {
            int peer = c.peerOf(r.user.id);
            o.addProperty("seen", c.read.containsKey(peer) ? c.read.get(peer) : 0);
            o.addProperty("delivery", c.delivered.containsKey(peer) ? c.delivered.get(peer) : 0);
        }
        return ok(o);
    }

    // ---- files ----

    /** A one-time upload address, as the sign endpoints hand it out. */
    private JsonObject sign() {
        JsonObject o = new JsonObject();
        o.addProperty("url", base() + "/upload/file/" + Store.randomHex(8));
        o.addProperty("key", "file");
        return o;
    }

    private Reply receiveFile(Request r) throws Exception {
        byte[] bytes = r.files.get("file");
        if (bytes == null) return fail(400, "no file");
        Store.StoredFile f = new Store.StoredFile();
        f.hash = hex(MessageDigest.getInstance("MD5").digest(bytes));
        f.name = r.path.group(1);
        f.bytes = bytes;
        store.files.put(f.name, f);
        store.filesByHash.put(f.hash, f);
        JsonObject o = fileInfo(f);
        o.addProperty("result", 1);
        o.addProperty("name", f.name);
        o.addProperty("size", bytes.length);
        o.addProperty("hash", f.hash);
        return ok(o);
    }

    private String fileUrl(Store.StoredFile f) {
        return base() + "/files/" + f.name;
    }

    private JsonObject fileInfo(Store.StoredFile f) {
        JsonObject o = new JsonObject();
        o.add("type", Store.str(f.type));
        o.addProperty("path", fileUrl(f));
        return o;
    }

    /** The file that an upload answer (passed back by the app as a JSON string or a URL) names. */
    private Store.StoredFile uploaded(String json) {
        if (json == null) return null;
        String name;
        try {
            JsonObject o = new JsonParser().parse(json).getAsJsonObject();
            name = o.has("name") ? o.get("name").getAsString() : o.get("path").getAsString();
        } catch (RuntimeException e) {
            name = json;
        }
        return store.files.get(name.substring(name.lastIndexOf('/') + 1));
    }

    private Reply gallery(Request r) {
        if ("POST".equals(r.method)) {
            Store.StoredFile f = uploaded(r.param("file"));
            if (f == null) return fail(400, "unknown file");
            JsonObject item = new JsonObject();
            item.addProperty("_id", store.nextGalleryId());
            item.addProperty("user_id", r.user.id);
            item.addProperty("path", fileUrl(f));
            item.addProperty("type", f.type == null ? "image" : f.type);
            item.addProperty("filename", f.name);
            item.addProperty("caption", r.param("caption") == null ? "" : r.param("caption"));
            item.addProperty("is_avatar", "yes".equals(r.param("is_avatar")) || "true".equals(r.param("is_avatar")) ? "yes" : "no");
            item.addProperty("date", System.currentTimeMillis() / 1000);
            item.addProperty("width", 0);
            item.addProperty("height", 0);
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("small", fileUrl(f));
            thumbnail.addProperty("large", fileUrl(f));
            item.add("thumbnail", thumbnail);
            item.add("likers", new JsonArray());
            List<JsonObject> mine = store.gallery.get(r.user.id);
            if (mine == null) store.gallery.put(r.user.id, mine = new ArrayList<>());
            mine.add(0, item);
            return ok(galleryView(item, r.user));
        }
        int userId = r.param("user_id") == null ? r.user.id : Integer.parseInt(r.param("user_id"));
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        List<JsonObject> items = store.gallery.containsKey(userId) ? store.gallery.get(userId) : new ArrayList<JsonObject>();
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * 50; i < Math.min(items.size(), page * 50); i++) rows.add(galleryView(items.get(i), r.user));
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("num_rows", items.size());
        return ok(o);
    }

    private JsonObject galleryItem(int id) {
        for (List<JsonObject> items : store.gallery.values()) {
            for (JsonObject item : items) if (item.get("_id").getAsInt() == id) return item;
        }
        return null;
    }

    private static JsonObject galleryView(JsonObject item, Store.User viewer) {
        JsonObject o = item.deepCopy();
        JsonArray likers = (JsonArray) o.remove("likers");
        o.addProperty("likes", likers.size());
        o.addProperty("liked", likers.contains(new JsonPrimitive(viewer.id)) ? 1 : 0);
        return o;
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/v[12](?=/)", "");
            Request r = new Request();
            r.method = ex.getRequestMethod();
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            readBody(ex, r);
            Reply reply = null;
            boolean found = false;
            if (path.startsWith("/files/")) {
                Store.StoredFile f;
                synchronized (store) {
                    f = store.files.get(path.substring(7));
                }
                byte[] bytes = f == null ? new byte[0] : f.bytes;
                ex.sendResponseHeaders(f == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                // sent as a phone's network brings it, 64 KB about every 50 ms: a file of megabytes takes seconds
                try {
                    for (int at = 0; at < bytes.length; at += 65536) {
                        if (at > 0) Thread.sleep(50);
                        ex.getResponseBody().write(bytes, at, Math.min(65536, bytes.length - at));
                    }
                } catch (IOException hungUp) {
                    // the app stopped the download
                }
                return;
            }
            synchronized (store) {
                for (Route route : routes) {
                    Matcher m = route.pattern.matcher(path);
                    if (!m.matches()) continue;
                    found = true;
                    r.path = m;
                    r.user = store.usersByToken.get(token(ex));
                    reply = r.user == null && !route.open ? fail(401, "unauthorized") : route.handler.handle(r);
                    break;
                }
            }
            if (!found) reply = fail(404, "no such endpoint");
            JsonObject body = new JsonObject();
            body.addProperty("code", reply.status);
            body.addProperty("message", reply.message);
            if (reply.status == 200) body.addProperty("status", "success");
            body.add("data", reply.data);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply.status, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            byte[] bytes = ("{\"code\":500,\"message\":\"" + e + "\",\"data\":null}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private static String token(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("X-Token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null && auth != null) token = auth.replaceFirst("^Bearer\\s+", "");
        return token;
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").trim();
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
        }
    }

    private static void readBody(HttpExchange ex, Request r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) return;
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    /** Fields become params, file parts (those with a filename) become files. */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            if (headers.contains("filename=")) r.files.put(name, content);
            else r.params.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}

/*
 * Finds what an identifier or link points to, a group, channel, service or user, first in local
 * storage and then through the server's detect_identifier endpoint, and reports the outcome to a
 * KeyboardListener. resolve drives the flow: extractIdentifier reduces the link to a hash or
 * username and records linkType and messageId, lookupLocal uses linkType to choose the local
 * searches, and requestDetection falls back to the network. Results reach the listener through
 * notifyResult, which adds the messageId. parseResponse turns a server reply into a model object
 * and saves groups and channels the user is a member of.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolve identifier or deep link to user, group, channel or service data
 */
public final class LinkResolver {
    /**
     * Set only by the numeric constructor, together with chatId; the String constructor leaves
     * both at 0.
     */
    public long id;
    /** The chat id this resolver was made for (SearchFragment's name for id). */
    public long chatId;
    private String identifier;

    /**
     * Stays -1 until extractIdentifier runs, which sets it to 1 or 2 on every path that returns
     * normally; lookupLocal branches on it.
     */
    int     linkType         = -1; // 1: join hash, 2: identifier
    private KeyboardListener listener;
    /**
     * Stays -1 unless the link ends in a numeric segment; it goes to the listener with every
     * result.
     */
    long    messageId        = -1;

    /**
     * Leaves identifier null, so resolve works only on objects made with the String constructor.
     */
    public LinkResolver(long id, KeyboardListener listener) {
        this.id = id;
        this.chatId = id;
        this.listener = listener;
    }

    public LinkResolver(String identifier, KeyboardListener listener) {
        this.identifier = identifier;
        this.listener = listener;
    }

    public final void resolve() throws UnsupportedEncodingException {
        // Must run before lookupLocal, because it sets the linkType that lookupLocal switches on.
        final String username = extractIdentifier(identifier);
        final Object data = lookupLocal(username);

        // A local hit is reported as code 200 without any network call.
        if (data != null) notifyResult(data, username, 200, "");
        else requestDetection(username, identifier);
    }

    /**
     * Get group hash or username from link url or message
     * @param link link url or message
     * @return group hash or username
     */
    public final String extractIdentifier(String link) {
        // For the '@' forms, split("@") keeps the text after the last '@': "@alice" splits into ""
        // and "alice", giving "alice".
        if (link.startsWith("gap://@")) {
            String pathComponents[] = link.split("@");
            linkType = 2;
            return pathComponents[pathComponents.length - 1];
        }

        if (link.startsWith("gap://join/")) {
            String pathComponents[] = identifier.split("/");
            linkType = 1;
            return pathComponents[pathComponents.length - 1];
        }

        if (link.startsWith("@")) {
            linkType = 2;
            String pathComponents[] = link.split("@");
            return pathComponents[pathComponents.length - 1];
        }

        // web link ending in ".../join/<hash>[/<messageId>]" or ".../<username>[/<messageId>]"
        String pathComponents[] = identifier.split("/");

        // String.split drops trailing empty strings, so a trailing '/' adds no segment. For
        // "x/join/abc/42" the last segment is digits, so messageId becomes 42, the third-from-last
        // "join" gives linkType 1 and "abc" is returned; "x/bob" returns "bob" with linkType 2.
        // The digit case expects at least three segments, the other at least two.
        if (AppUtils.isDigitsOnly(pathComponents[pathComponents.length - 1])) {
            messageId = Long.parseLong(pathComponents[pathComponents.length - 1]);
            if ("join".equalsIgnoreCase(pathComponents[pathComponents.length - 3])) {
                linkType = 1;
            } else {
                linkType = 2;
            }

            return pathComponents[pathComponents.length - 2];
        } else {
            if ("join".equalsIgnoreCase(pathComponents[pathComponents.length - 2])) {
                linkType = 1;
            } else {
                linkType = 2;
            }

            return pathComponents[pathComponents.length - 1];
        }
    }

    /**
     * Treats a group with groupId 0 as not found, so findChat is expected to return an object even
     * on a miss. Prefers a local group, then a user profile, else returns null.
     */
    private Object lookupLocal(String identifier) {
        GroupInfo2 data = null;
        UserProfile profile = null;
        switch (linkType) {
            case 1:
                // A hash that misses falls through to case 2, so the same text is then tried as a
                // group identifier and as a username.
                data = ChatroomManager.findChat(ConstantValues.HASH, identifier);
                if (data.groupId != 0) return data;
                // not found by hash: fall through to the identifier lookup

            case 2:
                // Reached directly for linkType 2, where data is still null, or by fall-through
                // after a failed hash search; the profile is searched only when no group has this
                // identifier.
                if (data == null || data.groupId == 0) {
                    data = ChatroomManager.findChat(ConstantValues.IDENTIFIER, identifier);
                    if (data.groupId == 0)
                        profile = MessageDatabase.findUserProfile(identifier);
                }
        }

        if (data != null && data.groupId != 0) return data;

        if (profile != null) return profile;

        return null; // data == null or data.groupId == 0
    }

    private void requestDetection(final String username, String identifier) throws UnsupportedEncodingException {
        // The username is URL-encoded as UTF-8, so a space becomes "+" and '@' becomes "%40".
        final String urlStr = ApiConfig.baseUrl + "/detect_identifier.json?identifier=" + URLEncoder.encode(username, "utf-8");
        HttpClient httpClient = new HttpClient();
        httpClient.request(urlStr, 0, new HttpCallback() {
            @Override
            public final void onSuccess(HttpResponse response) {
                try {
                    // parseResponse returns null for any code other than 200, so such a reply
                    // reaches the listener as null data with that code.
                    Object data = parseResponse(response.body);
                    int code = new JSONObject(response.body).getInt("code");
                    notifyResult(data, username, code, "");

                } catch (JSONException ex) {
                    AppUtils.logException(ex);
                    ex.printStackTrace();
                    notifyResult(null, username, 500, "");
                }
            }

            @Override
            public final void onFailure(HttpResponse response) {
                try {
                    // The body is lowercased before parsing, so keys and message text arrive in
                    // lowercase. Any error here reports 500 with null data.
                    JSONObject json = new JSONObject(response.body.toLowerCase());
                    String message = (String) json.get("message");
                    int error_code = json.getInt("code");
                    // Only this path passes the raw identifier as the last argument; the other
                    // calls in this class pass "".
                    notifyResult(message, username, error_code, identifier);
                } catch (Exception ex) {
                    notifyResult(null, username, 500, "");
                }
            }
        });
    }

    /**
     * Any code other than 200, and any type other than the four below, yields null; a missing
     * required field makes a getter throw JSONException out of this method.
     */
    public static Object parseResponse(String response) throws JSONException {
        Object object = null;
        JSONObject jObject = new JSONObject(response);
        int code = jObject.getInt("code");
        if (code == 200) {
            JSONObject dataObject = jObject.getJSONObject("data");
            switch (dataObject.getString("type")) {
                case "group":
                    GroupInfo2 groupInfo = new GroupInfo2();
                    JSONObject groupObject = dataObject.getJSONObject("data");
                    groupInfo.groupId = groupObject.getInt("groupId");
                    // Server fields land in differently named members: service_id in role,
                    // identifier in createdBy, hash in inviteLink, background in avatarUrl, the
                    // 512 avatar in the uri and the 128 avatar in the path. isNull is also true
                    // for an absent key, so those checks cover both cases.
                    groupInfo.role = groupObject.isNull("service_id") ? 0 : groupObject.getInt("service_id");
                    groupInfo.setPrivacy(groupObject.getString("access"));
                    groupInfo.createdBy = groupObject.has("identifier")? groupObject.getString("identifier") : null;
                    groupInfo.inviteLink = groupObject.has("hash")? groupObject.getString("hash") : null;
                    // avatarPath takes the description, or "" when absent or null. memberCount
                    // takes member_count, or 0 when absent or null.
                    groupInfo.avatarPath = !groupObject.has("description") || groupObject.isNull("description") ? "" : groupObject.getString("description");
                    groupInfo.memberCount = groupObject.isNull("member_count")? 0 : groupObject.getInt("member_count");
                    groupInfo.avatarUrl = groupObject.isNull("background")? null : groupObject.getString("background");
                    groupInfo.title = groupObject.getString("name");
                    groupInfo.setUri(groupObject.getJSONObject("avatars").isNull("512")? null: groupObject.getJSONObject("avatars").getString("512"));
                    groupInfo.setPath(groupObject.getJSONObject("avatars").isNull("128")? null: groupObject.getJSONObject("avatars").getString("128"));
                    groupInfo.muted = false;
                    groupInfo.hasLocalData = true;

                    // A group the user is a member of is saved with its last message, but only
                    // when no stored group with this id exists (groupId <= 0). Failures while
                    // saving are printed and ignored, so the parsed group is still returned.
                    if (groupObject.has("is_member") && !groupObject.isNull("is_member") && groupObject.getBoolean("is_member")) {
                        try {
                            final GroupInfo2 gi = ChatroomManager.getGroup(groupInfo.groupId);
                            if (gi.groupId <= 0) {
                                MessageDatabase.saveChatroom(groupInfo);
                                ChatMessage message = MessageParser.parseMessage(groupObject.getJSONObject("lastMessage"), groupInfo.lastReadId, 0L, 0L);
                                // Messages without a positive serverId are not stored.
                                if (message != null && message.serverId > 0) MessageDatabase.saveMessage(message, null);
                            }
                        } catch (Exception ex) { ex.printStackTrace(); }
                    }
                    object = groupInfo;
                    break;
                case "channel":
                    GroupInfo2 channelInfo = new GroupInfo2();
                    JSONObject channelObject = dataObject.getJSONObject("data");
                    channelInfo.groupId = channelObject.getInt("groupId");
                    channelInfo.role = channelObject.isNull("service_id") ? 0 : channelObject.getInt("service_id");
                    channelInfo.setPrivacy(channelObject.getString("access"));
                    channelInfo.createdBy = channelObject.has("identifier")? channelObject.getString("identifier") : null;
                    channelInfo.inviteLink = channelObject.has("hash")? channelObject.getString("hash") : null;
                    channelInfo.memberCount = channelObject.isNull("member_count")? 0 : channelObject.getInt("member_count");
                    channelInfo.avatarUrl = channelObject.isNull("background")? null : channelObject.getString("background");
                    channelInfo.avatarPath = !channelObject.has("description") || channelObject.isNull("description") ? "" : channelObject.getString("description");
                    channelInfo.title = channelObject.getString("name");
                    channelInfo.setUri(channelObject.getJSONObject("avatars").isNull("512")? null: channelObject.getJSONObject("avatars").getString("512"));
                    channelInfo.setPath(channelObject.getJSONObject("avatars").isNull("128")? null: channelObject.getJSONObject("avatars").getString("128"));
                    // Channels differ from groups: they come back muted, with archived taken from
                    // "official" (false when absent), lastReadId2 set to -1 and the draft holding
                    // the last message id when one is present.
                    channelInfo.muted = true;
                    channelInfo.hasLocalData = true;
                    channelInfo.archived =  channelObject.has("official")? channelObject.getBoolean("official") : false;
                    channelInfo.setLastReadId2(-1L);
                    if (!channelObject.isNull("lastMessage"))
                        channelInfo.draft.setLastMessageId(channelObject.getJSONObject("lastMessage").getLong("id"));

                    if (channelObject.has("is_member") && !channelObject.isNull("is_member") && channelObject.getBoolean("is_member")) {
                        try {
                            final GroupInfo2 gi = ChatroomManager.getGroup(channelInfo.groupId);
                            if (gi.groupId <= 0) {
                                MessageDatabase.saveChatroom(channelInfo);
                                ChatMessage message = MessageParser.parseMessage(channelObject.getJSONObject("lastMessage"), channelInfo.lastReadId, 0L, 0L);
                                if (message != null && message.serverId > 0) MessageDatabase.saveMessage(message, null);
                            }
                        } catch (Exception ex) { ex.printStackTrace(); }
                    }
                    object = channelInfo;
                    break;
                case "service":
                    Service2 service = new Service2();
                    JSONObject serviceObject = dataObject.getJSONObject("data");
                    service.serviceId = serviceObject.getInt("id");
                    service.name = serviceObject.getString("title");
                    // optString with a null fallback leaves username null when the key is absent.
                    service.username = serviceObject.optString("username", null);
                    service.url  = serviceObject.getJSONObject("avatars").isNull("512")? null : serviceObject.getJSONObject("avatars").getString("512");
                    service.iconUrl  = serviceObject.getJSONObject("avatars").isNull("128")? null : serviceObject.getJSONObject("avatars").getString("128");
                    // When the service names a groupId that exists locally, the stored group is
                    // returned instead of the service.
                    if (serviceObject.has("groupId")) {
                        GroupInfo2 groupInfo2 = ChatroomManager.getGroup(serviceObject.getLong("groupId"));
                        if (groupInfo2.groupId != 0) object = groupInfo2; else object = service;
                    } else {
                        object = service;
                    }
                    break;
                case "user":
                    UserProfile user = new UserProfile();
                    JSONObject userObject = dataObject.getJSONObject("data");
                    user.userId = userObject.getInt("id");
                    user.username = userObject.getString("username");
                    user.nickname = userObject.getString("nickname");
                    JSONObject imagesObject = userObject.getJSONObject("avatars");
                    // Both avatar sizes are read with getString, so a user reply without them
                    // throws JSONException.
                    user.setAvatarPath(imagesObject.getString("128"));
                    user.setAvatarUrl(imagesObject.getString("512"));
                    user.expireTime = userObject.getInt("last_activity");

                    object = user;
                    break;
            }
        }
        return object;
    }

    /** SearchFragment's name for notifyResult. */
    public final void onResolved(Object data, String username, int errorCode, String identifier) {
        notifyResult(data, username, errorCode, identifier);
    }

    public final void notifyResult(Object data, String username, int errorCode, String identifier) {
        // Needs a non-null listener; the messageId from the last extractIdentifier call goes with
        // every result, -1 if none was found.
        listener.onDetectionResult(data, username, errorCode, identifier, messageId);
    }
}

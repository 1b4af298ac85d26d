/*
 * Keeps the app's in-memory chat list: a map from group id to GroupInfo2 (chatrooms) and, per
 * category id, an ordered list of group ids (categoryLists). Both are filled by
 * SmsApp.dataManager.loadChatrooms and sorted newest last message first. Lookups such as getGroup,
 * getGroupByServiceId and getGroupByKey check the map first. On a miss they have the database load
 * the chat and check again, falling back to an unstored GroupInfo2 with group id 0. The open chat
 * lives in static fields that prepareChat sets and resetCurrentGroup clears. Most list work is
 * posted to TaskThreads.chatroomControllerThread and database writes to dbThread, and list changes
 * reach the screens as events posted through SmsApp.getImageLoader().
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All chat-list state is static. The single instance returned by getInstance adds only the active
 * and debugMode flags and getChatroomId.
 */
public class ChatroomManager {
    /**
     * Id of the open chat, with 0 meaning none. placeInCategory keeps this chat out of category 1,
     * and updateOrInsertChatroom moves it to the new id when a negative-id chat is replaced.
     */
    static long currentGroupId;
    static Runnable pendingTask;
    /**
     * Set through setEnabled, which first calls AppUtils.checkMainThread. It is read back through
     * isEnabled and isSyncEnabled.
     */
    private static boolean enabled;
    /**
     * Category id to ordered group ids. Lists created by placeInCategory are
     * Collections.synchronizedList, while ensureCategoryList and loadPageSync create plain
     * ArrayLists. Code here locks the list itself before sorting or iterating it.
     */
    final static ConcurrentHashMap<Long, List<Long>> categoryLists = new ConcurrentHashMap(100, 1.0f, 3);
    /**
     * Mixed list for the forward sheet: Long entries are group ids and Integer entries are user
     * ids without a private chat. It is sorted by compareMixed and cleared by clearForwardList.
     */
    private static List<Object> forwardTargets = new ArrayList<>();
    /**
     * The open chat's object. prepareChat and updateOrInsertChatroom replace it, and
     * resetCurrentGroup swaps in an empty GroupInfo2.
     */
    private static GroupInfo2 currentGroup = new GroupInfo2();
    /**
     * User id of the open private chat's peer (GroupInfo2.avatarType), with 0 meaning none.
     * updateOrInsertChatroom also matches the open chat by this id.
     */
    private static int currentUserId = 0;
    /**
     * defaultFolder below copies this value once, when the class loads, so a later assignment to
     * categoryId leaves defaultFolder unchanged.
     */
    public static byte categoryId = 30;
    /** The page size the quick-conversation panel loads with (as categoryId). */
    public static byte defaultFolder = categoryId;
    /**
     * Group id to chat object. Entries are only added when absent (addToChatroomList,
     * cacheChatroom, addToForwardList), so the first stored object for an id stays the one
     * everyone shares.
     */
    private static ConcurrentHashMap<Long, GroupInfo2> chatrooms = new ConcurrentHashMap(100, 1.0f, 3);
    final static Object lock = new Object();
    static long lastSeenTime = 0;
    static long batchDelayMs = 1400;
    /**
     * Starts at -1. resetCurrentGroup sets it to 0, and prepareChat and the task posted by
     * updateLastVisit set it to a real id.
     */
    private static long lastVisitId = -1;
    /**
     * Cleared both when a chat is prepared and when it is reset, so a lock set for one chat never
     * carries over to the next.
     */
    private static boolean draftLocked = false;

    /**
     * Hands out the live map, not a copy, so callers see and make changes directly.
     */
    public static final ConcurrentHashMap<Long, List<Long>> getCategoryLists() {
        return categoryLists;
    }

    public static GroupInfo2 getCurrentGroup() {
        return currentGroup;
    }

    /** An admin of the open group has a positive role. */
    public static boolean isCurrentUserAdmin() {
        return currentGroup != null && currentGroup.role > 0;
    }

    public static void setCurrentGroup(GroupInfo2 group) {
        currentGroup = group;
    }

    public static int getCurrentUserId() {
        return currentUserId;
    }

    public static void setCurrentUserId(int id) {
        currentUserId = id;
    }

    /**
     * The same thread that loadPage, notifyChatroomChanged and the queue* methods post their work
     * to.
     */
    public static LooperThread getChatroomThread() {
        return TaskThreads.chatroomControllerThread;
    }

    public static ConcurrentHashMap<Long, GroupInfo2> getChatrooms() {
        return chatrooms;
    }

    /**
     * Creates an empty plain ArrayList only when the category has none yet. An existing list keeps
     * its contents.
     */
    public static void ensureCategoryList(long categoryId) {
        if (!categoryLists.containsKey(categoryId))
            categoryLists.put(categoryId, new ArrayList());
    }

    /**
     * For an unknown category this returns a fresh empty list that is not put in the map. Ids
     * added to it are not kept, and each call returns a different object.
     */
    public static List<Long> getCategoryList(long categoryId) {
        if (categoryLists.containsKey(categoryId))
            return categoryLists.get(categoryId);
        return new ArrayList();
    }

    /**
     * Queues the page load on the controller thread. fetchPage reads rows at offset (page - 1) *
     * pageSize, then the category list is sorted newest first and the chat lists are told to
     * redraw.
     */
    public static void loadPage(final int page, final int pageSize, final long categoryId) {

        // A zero delay still queues the work behind whatever was already posted to the controller
        // thread, so it runs there rather than on the caller's thread.
        TaskThreads.chatroomControllerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchPage(page, pageSize, categoryId);
                synchronized (getCategoryList(categoryId)) { // chats listed before the page (an import's groups) take their place in it
                    Collections.sort(getCategoryList(categoryId), (l1, l2) -> compareByLastDate(l1, l2));
                }
                SmsApp.getImageLoader().post(new ContactUpdateEvent(false)); // the chat lists show the loaded page
            }
        }, 0);
    }


    /**
     * Same load and sort as loadPage, but the result goes to callback instead of a broadcast
     * event.
     */
    public static void loadPageSorted(int page, int pageSize, long categoryIdx, final IdListCallback callback) {

        TaskThreads.chatroomControllerThread.postDelayed(() -> loadPageSync(categoryIdx, page, pageSize, callback), 0);
    }

    /**
     * Runs on the controller thread. Any exception is logged and the callback is then not called.
     */
    private static void loadPageSync(long categoryIdx, int page, int pageSize, IdListCallback callback) {
        try {
            List list = getCategoryList(categoryIdx);
            // An empty result from getCategoryList may be an unstored list, so an empty stored
            // ArrayList is put in first. That way fetchPage's rows and the later sort work on the
            // list in the map; an existing but empty list is replaced too.
            if (list.isEmpty()) {
                categoryLists.put(categoryIdx, new ArrayList());
            }

            fetchPage(page, pageSize, categoryIdx);
            synchronized (getCategoryList(categoryIdx)) {
                Collections.sort(getCategoryList(categoryIdx), (l1, l2) -> compareByLastDate(l1, l2));
            }
            // The callback receives the live category list, so later placements and sorts show up
            // in it without another call.
            callback.onResult(getCategoryList(categoryIdx));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logException(e);
        }
    }

    /**
     * The arguments are swapped: g1 belongs to l2 and g2 to l1. Example: l1 last sent at 100 and
     * l2 at 200 gives 200 against 100, which returns 1, so l1 sorts after l2 and the newest chat
     * comes first. getGroup may read the database for an id that is not in memory.
     */
    private static int compareByLastDate(Long l1, Long l2) {
        GroupInfo2 g1 = ChatroomManager.getGroup(l2);
        GroupInfo2 g2 = ChatroomManager.getGroup(l1);

        return (g1.lastMessage.sentTime < g2.lastMessage.sentTime ? -1 : (g1.lastMessage.sentTime == g2.lastMessage.sentTime ? 0 : 1));
    }

    /**
     * Example: page 3 with pageSize 20 gives offset 40. Page 1 starts at 0, and page 0 gives a
     * negative offset. The return value is whatever list the category holds after the load.
     */
    private static List<Long> fetchPage(int page, int pageSize, long categoryId) {
        int offset = (page - 1) * pageSize;
        // Elsewhere in this class the third slot carries a group id, the fifth a hash, the sixth
        // an identifier, the seventh a search text and the eighth a service id. Here they are all
        // empty or 0, so one plain page of the category is read.
        SmsApp.dataManager.loadChatrooms(offset, pageSize, 0L, categoryId, "", "", "", 0, null, false);
        return getCategoryList(categoryId);
    }


    /**
     * Each chat is placed in the selected category with no badge update. ContactUpdateEvent(true)
     * is posted only when the list had at least one chat, so an empty list posts nothing.
     */
    public static void addChatroomsAsync(final List<GroupInfo2> list) {

        TaskThreads.chatroomControllerThread.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (list.size() > 0) {
                    for (GroupInfo2 group : list) {
                        ChatroomManager.addToChatroomList(group, CategoryManager.getSelectedCategoryId());
                    }
                    SmsApp.getImageLoader().post(new ContactUpdateEvent(true));
                }
            }
        }, 0);
    }

    /**
     * If the map already holds this group id, the stored object is placed in the category instead
     * of g, so an incoming copy never replaces it here. The group id is returned even when it is 0
     * and nothing was stored.
     */
    public static long addToChatroomList(GroupInfo2 g, long categoryId, boolean... vararg) {
        new StringBuilder("addToChatroomList   groupid=").append(g.groupId);
        AppUtils.checkMainThread();
        // Group id 0 is what failed lookups return, so such objects are never put in the map or
        // any category.
        if (g.groupId != 0) {
            if (!chatrooms.containsKey(g.groupId)) {
                new StringBuilder("addToChatroomList groupId= ").append(g.groupId);
                chatrooms.put(g.groupId, g);
            }
            // The optional flag is passed through: vararg[0] set to true asks placeInCategory to
            // adjust the category badge for a chat it newly appends.
            placeInCategory(chatrooms.get(g.groupId), categoryId, vararg);
        }

        return g.groupId;
    }


    /**
     * A categoryIdx of -1 means the category selected on screen. The empty flag array means no
     * badge update for any of the chats.
     */
    public static void addAllToCategory(HashMap<Long, GroupInfo2> map, long categoryIdx) {
        for (GroupInfo2 group : map.values()) {
            ChatroomManager.addToChatroomList(group, (categoryIdx == -1) ? CategoryManager.getSelectedCategoryId() : categoryIdx, new boolean[0]);
        }
    }

    // vararg[0]: update the category badge when the chatroom is newly added
    private static void placeInCategory(GroupInfo2 g, long categoryId, boolean... vararg) {
        // Categories that CategoryManager calls valid have fixed rules in the branches below. Any
        // other id is a custom category whose members come from
        // CategoryManager.getCategoryMessageIds.
        if (CategoryManager.isValidCategoryId(categoryId)) {
            // Category 2 takes every chat, with no filter and no check of the backupEnabled
            // setting.
            if (2L == categoryId) {
                if (!categoryLists.containsKey(2L)) {
                    List tmpList = Collections.synchronizedList(new ArrayList());
                    tmpList.add(g.groupId);
                    categoryLists.put(2L, tmpList);
                } else {
                    if (!getCategoryList(2L).contains(g.groupId))
                        categoryLists.get(2L).add(g.groupId);
                }
            } else if (AppSettings.getInstance().backupEnabled) {
                // This branch and the ones after it are only reached with AppSettings
                // backupEnabled set, so without it categories 0, 1 and 3 to 6 get nothing.
                // Category 0 leaves out muted chats and chats with a negative avatarType.
                if (0L == categoryId) {
                    if (g.muted || g.avatarType < 0) {
                        return;
                    }
                    if (!categoryLists.containsKey(0L)) {
                        List tmpList = Collections.synchronizedList(new ArrayList());
                        tmpList.add(g.groupId);
                        categoryLists.put(0L, tmpList);
                    } else {
                        if (!getCategoryList(0L).contains(g.groupId))
                            categoryLists.get(0L).add(g.groupId);
                    }
                } else if (1L == categoryId && g.groupId != currentGroupId) {
                    // Category 1 takes only chats with a nonzero badge other than the open one. No
                    // badge update is made for it.
                    if (g.badgeCount != 0) {
                        if (!categoryLists.containsKey(1L)) {
                            List tmpList = Collections.synchronizedList(new ArrayList());
                            tmpList.add(g.groupId);
                            categoryLists.put(1L, tmpList);
                        } else {
                            if (!getCategoryList(1L).contains(g.groupId))
                                categoryLists.get(1L).add(g.groupId);
                        }
                    }
                } else if (6L == categoryId) {
                    // Category 6 takes only chats with a positive service id.
                    if (g.serviceId <= 0) {
                        return;
                    }
                    // isAdded stays true only when g is appended to a list that already existed.
                    // Creating the list (with g as its first entry) or finding g already there
                    // sets it false. Example: no list for 6 yet, so it is created holding g and no
                    // badge update runs.
                    boolean isAdded = true;
                    if (!categoryLists.containsKey(6L)) {
                        List tmpList = Collections.synchronizedList(new ArrayList());
                        tmpList.add(g.groupId);
                        categoryLists.put(6L, tmpList);
                        isAdded = false;
                    } else {
                        if (!getCategoryList(6L).contains(g.groupId))
                            categoryLists.get(6L).add(g.groupId);
                        else
                            isAdded = false;
                    }
                    // The category badge changes only when the caller passed true, the chat was
                    // newly appended, and the chat is not muted.
                    if (vararg.length > 0 && vararg[0] && isAdded && !g.muted) {
                        BadgeUtil.updateGroupBadge(6L, g, g.badgeCount, null);

                    }
                } else if (3L == categoryId) {
                    // Category 3 takes chats that are neither channels nor groups.
                    if (g.isChannel || g.isGroup) {
                        return;
                    }
                    boolean isAdded = true;
                    if (!categoryLists.containsKey(3L)) {
                        List tmpList = Collections.synchronizedList(new ArrayList());
                        tmpList.add(g.groupId);
                        categoryLists.put(3L, tmpList);
                        isAdded = false;
                    } else {
                        if (!getCategoryList(3L).contains(g.groupId))
                            categoryLists.get(3L).add(g.groupId);
                        else
                            isAdded = false;
                    }
                    if (vararg.length > 0 && vararg[0] && isAdded && !g.muted) {
                        BadgeUtil.updateGroupBadge(3L, g, g.badgeCount, null);

                    }
                } else if (4L == categoryId) {
                    // Category 4 takes groups that are not channels and have service id 0.
                    if (!g.isGroup || g.isChannel || g.serviceId != 0) {
                        return;
                    }
                    boolean isAdded = true;
                    if (!categoryLists.containsKey(4L)) {
                        List tmpList = Collections.synchronizedList(new ArrayList());
                        tmpList.add(g.groupId);
                        categoryLists.put(4L, tmpList);
                        isAdded = false;
                    } else {
                        if (!getCategoryList(4L).contains(g.groupId))
                            categoryLists.get(4L).add(g.groupId);
                        else
                            isAdded = false;
                    }
                    if (vararg.length > 0 && vararg[0] && isAdded && !g.muted) {
                        BadgeUtil.updateGroupBadge(4L, g, g.badgeCount, null);

                    }
                } else if (5L == categoryId) {
                    // Category 5 takes channels with service id 0.
                    if (!g.isChannel || g.serviceId != 0) {
                        return;
                    }
                    boolean isAdded = true;
                    if (!categoryLists.containsKey(5L)) {
                        List tmpList = Collections.synchronizedList(new ArrayList());
                        tmpList.add(g.groupId);
                        categoryLists.put(5L, tmpList);
                        isAdded = false;
                    } else {
                        if (!getCategoryList(5L).contains(g.groupId))
                            categoryLists.get(5L).add(g.groupId);
                        else
                            isAdded = false;
                    }
                    if (vararg.length > 0 && vararg[0] && isAdded && !g.muted) {
                        BadgeUtil.updateGroupBadge(5L, g, g.badgeCount, null);

                    }

                }
            }
        } else {
            // Custom category. Same isAdded rule as above: only an append to an existing list
            // counts as added.
            boolean isAdded = true;

            if (!CategoryManager.isValidCategoryId(categoryId) &&
                    AppSettings.getInstance().backupEnabled) {
                // The chat goes in only if CategoryManager already lists it for this category. Any
                // other chat returns here untouched.
                if (!CategoryManager.getCategoryMessageIds(categoryId).contains(g.groupId))
                    return;

                if (!categoryLists.containsKey(categoryId)) {
                    List tmpList = Collections.synchronizedList(new ArrayList());
                    tmpList.add(g.groupId);
                    categoryLists.put(categoryId, tmpList);
                    isAdded = false;
                } else {
                    // Here containsKey has passed, so getCategoryList returns the stored list and
                    // the append is kept.
                    if (!getCategoryList(categoryId).contains(g.groupId))
                        getCategoryList(categoryId).add(g.groupId);
                    else
                        isAdded = false;
                }
                if (vararg.length > 0 && vararg[0] && isAdded && !g.muted) {
                    BadgeUtil.updateGroupBadge(categoryId, g, g.badgeCount, null);

                }
            }
        }

    }


    /**
     * Empties both maps. The forward list and the open-chat fields keep their values.
     */
    public static void clearAll() {
        categoryLists.clear();
        chatrooms.clear();
    }

    public static long getCurrentGroupId() {
        return currentGroupId;
    }

    public static void setCurrentGroupId(long currentGroup) {
        currentGroupId = currentGroup;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The thread check runs before the flag changes.
     */
    public static void setEnabled(boolean enable) {
        AppUtils.checkMainThread();
        enabled = enable;
    }

    /**
     * Id 0 always gets a new, unstored GroupInfo2, so writes to it are lost. An id that is not in
     * memory makes the database load that one chat (category -1) on the caller's thread. The map
     * is then checked again, and if the chat is still missing an empty object is returned. Each
     * later call for the same unknown id queries the database again.
     */
    public static GroupInfo2 getGroup(long groupId) {
        if (groupId != 0) {
            if (chatrooms.containsKey(groupId) && chatrooms.get(groupId) != null) {
                return chatrooms.get(groupId);

            } else {
                SmsApp.dataManager.loadChatrooms(0, 0, groupId, -1, "", "", "", 0, null, false);
                if (chatrooms.containsKey(groupId) && chatrooms.get(groupId) != null) {
                    AppUtils.runOnUiThread(() -> SmsApp.getImageLoader().post(new ContactUpdateEvent(false))); // the chat lists show the loaded chat, after any layout that asked for it
                    return chatrooms.get(groupId);

                } else {
                    // Not found anywhere: the caller gets group id 0, which many methods here use
                    // as the "no chat" test.
                    return new GroupInfo2();
                }
            }
        }
        return new GroupInfo2();

    }

    /**
     * A chat by kind: a service's chat by its service id, any other by its group id.
     */
    public static GroupInfo2 getRoom(ChatType type, long id) {
        return type == ChatType.SERVICE ? getGroupByServiceId((int) id) : getGroup(id);
    }

    /**
     * A chat matches when the absolute value of its avatarType equals the absolute service id and
     * it is not a group, so a chat whose avatarType clearGroup negated is still found. The loop
     * does not stop at a match, so the last match in map order wins. On a miss the service id is
     * passed in the eighth slot to load the chat, and the map is scanned again.
     */
    public static GroupInfo2 getGroupByServiceId(int serviceId) {
        if (serviceId != 0) {
            GroupInfo2 group = null;
            for (GroupInfo2 chatroom : chatrooms.values()) {
                if (Math.abs(chatroom.avatarType) == Math.abs(serviceId) && !chatroom.isGroup)
                    group = chatroom;
            }
            if (group != null) {
                return group;

            } else {
                SmsApp.dataManager.loadChatrooms(0, 0, 0, -1, "", "", "", serviceId, null, false);
                for (GroupInfo2 chatroom : chatrooms.values()) {
                    if (Math.abs(chatroom.avatarType) == Math.abs(serviceId) && !chatroom.isGroup)
                        group = chatroom;
                }
                if (group != null) {
                    return group;

                } else {
                    return new GroupInfo2();
                }
            }
        }
        return new GroupInfo2();

    }

    /**
     * pos is 1-based into LookupKindSwitch.mapping. key must match the case: a boxed Long for case
     * 1 and an Integer for case 3. Case 2 parses key.toString() as an int. Cases 4 and 5 treat an
     * empty key as not found.
     */
    public static GroupInfo2 getGroupByKey(int pos, Object key) {
        GroupInfo2 group = null;
        // The 1-based pos picks an entry of LookupKindSwitch.mapping, and that entry selects the
        // case below. A pos of 0 or one past the array's end throws
        // ArrayIndexOutOfBoundsException.
        switch (LookupKindSwitch.mapping[pos - 1]) {
            case 1:
                long groupId = (long) key;
                return getGroup(groupId);
            case 2:
                // Unlike getGroupByServiceId, this case compares the serviceId field, not
                // avatarType, and stops at the first match.
                int chatId = Integer.parseInt(key.toString());
                if (chatId != 0) {
                    for (GroupInfo2 _chatroom : chatrooms.values()) {
                        if (_chatroom.serviceId == chatId) {
                            group = _chatroom;
                            break;
                        }
                    }
                    if (group != null) {
                        return group;

                    } else {
                        // The query joins each chat to its last message row (matched on server id
                        // and chatroom id) and to its service row, bringing in the service's
                        // thumb, background, type and send type. Only the first row is read.
                        // chatId is an int, so the concatenated filter is a plain number.
                        String query = "SELECT chatroom.* , service.thumb_avatar sThumbAvatar,service.background sBackground,service.type as sType ,service.send_type as sSendType ,date FROM chatroom left join message on chatroom.last_message_id = message.server_id and chatroom.group_id = message.chatroom_id  left join service on chatroom.service_id = service.service_id  where chatroom.service_id = "
                                + (long) chatId;
                        Cursor cursor = MessageDatabase.database.rawQuery(query, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                // The chat is built straight from the row and is not put in the
                                // chatrooms map, so the next lookup of this service id reads the
                                // database again.
                                group = new GroupInfo2();
                                group.avatarType = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
                                group.lastMessage.setServerId(cursor.getLong(cursor.getColumnIndexOrThrow("last_message_id")));
                                group.setLastReadId2(cursor.getLong(cursor.getColumnIndexOrThrow("last_read_id")));
                                group.setDeletedTo2((long) cursor.getInt(cursor.getColumnIndexOrThrow("deleted_to")));

                                group.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                                group.groupId = cursor.getInt(cursor.getColumnIndexOrThrow("group_id"));
                                group.background = cursor.getString(cursor.getColumnIndexOrThrow("background"));
                                group.setUri(cursor.getString(cursor.getColumnIndexOrThrow("avatar_uri")));
                                group.setPath(cursor.getString(cursor.getColumnIndexOrThrow("thumb_avatar_uri")));
                                group.isGroup = cursor.getInt(cursor.getColumnIndexOrThrow("is_group")) > 0;
                                group.isChannel = cursor.getInt(cursor.getColumnIndexOrThrow("is_channel")) > 0;
                                group.memberCount = cursor.getInt(cursor.getColumnIndexOrThrow("member_count"));
                                group.muted = cursor.getInt(cursor.getColumnIndexOrThrow("is_mute")) > 0;

                                group.serviceId = cursor.getInt(cursor.getColumnIndexOrThrow("service_id"));
                                // For service chats, an empty own background or thumb falls back
                                // to the service's, and mode and sendType always come from the
                                // service row.
                                if (group.serviceId > 0) {
                                    if (TextUtils.isEmpty(group.background)) {
                                        group.background = cursor.getString(cursor.getColumnIndexOrThrow("sBackground"));
                                    }
                                    if (TextUtils.isEmpty(group.getPath())) {
                                        group.setPath(cursor.getString(cursor.getColumnIndexOrThrow("sThumbAvatar")));
                                    }
                                    group.extra.mode = cursor.getInt(cursor.getColumnIndexOrThrow("sType"));
                                    group.extra.sendType = cursor.getString(cursor.getColumnIndexOrThrow("sSendType"));

                                }
                                // A stored background text of "null", in any letter case, is
                                // treated as no background.
                                if (group.background != null && "null".equalsIgnoreCase(group.background)) {
                                    group.background = null;

                                }
                                group.createdBy = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
                                group.privacy = cursor.getInt(cursor.getColumnIndexOrThrow("access"));
                                group.hash = cursor.getString(cursor.getColumnIndexOrThrow("hash"));
                                group.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                                // A missing description or tag text becomes an empty string, so
                                // callers can use these fields without a null check.
                                if (group.description == null) {

                                    group.description = "";
                                }
                                group.tags = cursor.getString(cursor.getColumnIndexOrThrow("tags"));
                                if (group.tags == null) {
                                    group.tags = "";
                                }
                                // Only channels get their unread count read here. For other chats
                                // unreadCount keeps its default value.
                                if (group.isChannel) {
                                    group.unreadCount = MessageDatabase.getUnreadCount(group.groupId);
                                }
                            }
                            cursor.close();
                        }
                        if (group != null) {
                            return group;

                        }
                    }
                }
                // Reached when chatId is 0 or when neither memory nor the query found the chat.
                return new GroupInfo2();
            case 3:
                int userId = (int) key;
                return getGroupByServiceId(userId);
            case 4:


                // Case 4 matches the join hash ignoring case, and the last match wins. On a miss
                // the hash is passed in the fifth slot, and the map is scanned again.
                String _hash = (String) key;
                if (!TextUtils.isEmpty(_hash)) {
                    for (GroupInfo2 chatroom : chatrooms.values()) {
                        if (!TextUtils.isEmpty(chatroom.hash))
                            if (chatroom.hash.equalsIgnoreCase(_hash))
                                group = chatroom;
                    }
                    if (group != null) {
                        return group;

                    } else {
                        SmsApp.dataManager.loadChatrooms(0, 0, 0, -1, _hash, "", "", 0, null, false);
                        for (GroupInfo2 chatroom : chatrooms.values()) {
                            if (!TextUtils.isEmpty(chatroom.hash))
                                if (chatroom.hash.equalsIgnoreCase(_hash))
                                    group = chatroom;
                        }
                        if (group != null) {
                            return group;

                        } else {
                            return new GroupInfo2();
                        }
                    }
                }
                // An empty hash skips both searches and falls through to the empty result at the
                // end.
                break;
            case 5:
                // String.valueOf turns a null key into the text "null", which is then searched for
                // like any other identifier. Matching is against createdBy, ignoring case, and the
                // last match wins.
                String chatroomId = String.valueOf(key);
                if (!TextUtils.isEmpty(chatroomId)) {
                    for (GroupInfo2 chatroom : chatrooms.values()) {
                        if (!TextUtils.isEmpty(chatroom.createdBy))
                            if (chatroom.createdBy.equalsIgnoreCase(chatroomId))
                                group = chatroom;
                    }
                    if (group != null) {
                        return group;

                    } else {
                        // The identifier goes in the sixth slot of the load, and then the same
                        // scan is repeated.
                        SmsApp.dataManager.loadChatrooms(0, 0, 0, -1, "", chatroomId, "", 0, null, false);
                        for (GroupInfo2 chatroom : chatrooms.values()) {
                            if (!TextUtils.isEmpty(chatroom.createdBy))
                                if (chatroom.createdBy.equalsIgnoreCase(chatroomId))
                                    group = chatroom;
                        }
                        if (group != null) {
                            return group;

                        } else {
                            return new GroupInfo2();
                        }
                    }
                }
                break;
        }
        return new GroupInfo2();

    }

    /**
     * A null or empty query posts nothing, so the callback is never called. Otherwise the title
     * search runs on dbThread and hands back the ids the load returns.
     */
    public static void searchChatrooms(final String q, final boolean isFts, final IdListCallback callback) {
        if (!TextUtils.isEmpty(q)) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // the chats whose titles match, not the whole category they are put in
                    List<Long> found = SmsApp.dataManager.loadChatrooms(0, 0, 0, -1, "", "", q, 0, null, isFts);
                    if (callback != null) {
                        callback.onResult(found);
                    }
                }

            }, 0);
        }

    }


    /**
     * Despite its name, this removes the id serverId from the list of the category numbered
     * groupId. setPinned calls it with category 0 to drop a muted chat from that list.
     */
    public static void loadChatroomMessages(final long groupId, final long serverId) {

        TaskThreads.chatroomControllerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (getCategoryList(groupId)) {
                    // Long.valueOf makes Java pick List.remove(Object), which removes by value,
                    // instead of remove(int), which would remove by position.
                    getCategoryList(groupId).remove(Long.valueOf(serverId));
                }
            }
        }, 0);
    }

    /**
     * Returns groupId when the selected category's list holds it, and -2 otherwise, including when
     * the list is missing or an exception is logged.
     */
    static long findInCategory(long groupId) {
        try {
            if (categoryLists != null && categoryLists.get(CategoryManager.getSelectedCategoryId()) != null) {
                synchronized (categoryLists.get(CategoryManager.getSelectedCategoryId())) {
                    for (Long gid : categoryLists.get(CategoryManager.getSelectedCategoryId())) {
                        if (gid == groupId)
                            return gid;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return -2;

    }


    /**
     * With no argument the open chat is used, otherwise the first id given. A null unreadCount is
     * read from the database and cached on the chat. For a chat that is not in memory each
     * getGroup returns a new object, so that cache is not kept.
     */
    public static Integer getUnreadBadge(long... gid) {
        int unreadMessage = 0;
        if (gid.length == 0) {

            Integer unread = getGroup(currentGroupId).unreadCount;
            if (unread == null) {
                MessageDatabase dataManager = SmsApp.dataManager;
                unread = getGroup(currentGroupId).unreadCount = MessageDatabase.getUnreadCount(currentGroupId);
            }
            if (unread != null)
                unreadMessage = unread;

        } else {
            Integer unread = getGroup(gid[0]).unreadCount;
            if (unread == null) {
                MessageDatabase dataManager = SmsApp.dataManager;
                unread = getGroup(gid[0]).unreadCount = MessageDatabase.getUnreadCount(gid[0]);
            }
            if (unread != null)
                unreadMessage = unread;

        }
        return unreadMessage;

    }


    /**
     * Acts only when groupId is the open chat and is not 0. A temporary chat is deleted from the
     * database on the calling thread, because no flag is passed to deleteChatroom. lastVisitId
     * becomes 0 here, not its starting -1.
     */
    public static void resetCurrentGroup(long groupId) {
        if (groupId == currentGroupId && currentGroupId != 0) {
            if (getGroup(groupId).isTemporary) {
                ChatroomManager.deleteChatroom(groupId);
            }
            currentGroupId = 0;
            currentGroup = new GroupInfo2();
            currentUserId = 0;
            lastVisitId = 0;
            draftLocked = false;

        }

    }

    /**
     * Reads a stored draft JSON holding DraftText, DraftTime and DraftRefrence into
     * message.settings: key for the text, sequence for the time and timestamp for the reference.
     * When the draft is newer than the last message, the chat's preview shows the draft. Example:
     * draft time 2000 against a last message sent at 1500 puts the draft text and time 2000 in the
     * preview, with state -4.
     */
    public static void loadDraft(GroupInfo2 message, String draft
    ) {
        try {
            // A null or whitespace-only draft leaves the chat untouched.
            if (draft != null && !TextUtils.isEmpty(draft.trim())) {
                JSONObject o = new JSONObject(draft);
                if (!o.isNull("DraftTime") && !o.isNull("DraftText")) {
                    long draftLastDate = o.getLong("DraftTime");
                    String draftText = o.getString("DraftText");
                    message.settings.key = draftText;
                    message.settings.sequence = draftLastDate;

                    if (draftLastDate > message.lastMessage.sentTime) {
                        new StringBuilder("title=").append(message.title)
                                .append("   draftText=").append(message.settings.key);

                        new StringBuilder("chatroomLasteDate=").append(message.lastMessage.sentTime)
                                .append("   draftLastDate=").append(draftLastDate);


                        message.lastMessage.data = message.settings.key;
                        message.lastMessage.setTime(message.settings.sequence);
                        // State -4 is what saveDraft later checks to tell that the preview shows a
                        // draft rather than a real message.
                        message.lastMessage.updateState(-4, message.lastMessage.serverId, message.lastMessage.serverId);
                        EventLogger.logEvent("setDraft(2)",
                                "chatroomLasteDate=" + message.lastMessage.sentTime + "   draftLastDate=" + draftLastDate);

                    }

                }
                // This key must match what saveDraft writes. It is read even when the text or time
                // was missing.
                if (o.has("DraftRefrence") && !o.isNull("DraftRefrence"))
                    message.settings.timestamp = o.getLong("DraftRefrence");
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Produces a draft time that only moves forward: lastSyncTime is raised by 1 and then replaced
     * by the server time if that is larger. Example: lastSyncTime 1000 and server time 990 give
     * 1001, while server time 1500 gives 1500. Either way the result is stored back, and saving
     * continues on the controller thread.
     */
    public static void setDraft(final long groupId, String draft, long lastDate) {

        SmsApp.lastSyncTime += 1L;
        final long date = Math.max(SmsApp.lastSyncTime, AppUtils.getServerTime());
        SmsApp.lastSyncTime = date;

        EventLogger.logEvent("babiSetDraft", "----------------------------------------------");
        new StringBuilder("(1)").append(getGroup(groupId).lastMessage.data);
        TaskThreads.chatroomControllerThread.postDelayed(() -> saveDraft(groupId, draft, date, lastDate), 0);
    }

    /**
     * Only chats with a positive group id are handled, so unknown chats (id 0) are ignored. A
     * non-blank draft turns the preview into the draft and is stored as JSON. A blank draft puts
     * the real last message back. In both cases the preview text is rebuilt and the list is
     * notified at the end.
     */
    private static void saveDraft(final long groupId, String draft, final long date, final long lastDate) {
        try {
            final GroupInfo2 g = getGroup(groupId);
            if (g.groupId > 0) {

                // The text is stored before the blank check. In the blank branch it is discarded
                // again when the preview still matches the stored message.
                g.settings.key = draft;
                if (draft != null && !TextUtils.isEmpty(draft.trim())) {


                    // The draft's time becomes the preview time, so the chat sorts as if it had a
                    // message at that moment.
                    g.lastMessage.setTime(date);
                    g.lastMessage.updateState(-4, g.lastMessage.serverId, g.lastMessage.serverId);


                    try {
                        JSONObject jObject;
                        jObject = new JSONObject();
                        jObject.put("DraftText", draft);
                        jObject.put("DraftTime", date);
                        jObject.put("DraftRefrence", lastDate);

                        getGroup(groupId).settings.timestamp = lastDate;
                        getGroup(groupId).settings.key = draft;
                        getGroup(groupId).settings.sequence = date;


                        final JSONObject o = jObject;
                        // The database write goes to dbThread, while the in-memory settings above
                        // are already updated on this thread.
                        TaskThreads.dbThread.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MessageDatabase.updateDraft(groupId, o);
                            }
                        }, 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    new StringBuilder("(2)lastServerId=").append(g.lastMessage.serverId);


                    // Looks up the stored message that has the preview's server id.
                    ChatMessage message = MessageManager.findMessage(groupId, g.lastMessage.serverId, -2);
                    if (message.serverId > 0) {
                        // When the preview text still equals the stored message, the draft
                        // settings are reset. If the preview was in draft state -4, it also gets
                        // back the message's state and time, is rebuilt, and the chat row is
                        // reloaded from the database.
                        if (g.lastMessage.data != null && g.lastMessage.data.equalsIgnoreCase(message.data)) {

                            g.settings = new ReadState();
                            if (g.lastMessage.getState() == -4) {
                                g.lastMessage.setState(message.getState());
                                g.lastMessage.setTime(message.sentTime);

                                AppUtils.buildLastMessage(g);
                                notifyChatroomChanged(groupId, true, true, false);

                                TaskThreads.dbThread.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        SmsApp.dataManager.loadChatrooms(0, 0, groupId, -1, "", "", "", 0, null, false);

                                    }
                                }, 0);
                            }

                        }
                        // The preview and the draft field both take a deep copy of the found
                        // message. If the copy returns null, the old preview object is kept and
                        // only its state is set.
                        ChatMessage newMessage = (ChatMessage) AppUtils.deepCopy((Object) message);
                        if (newMessage != null) {
                            g.lastMessage = g.draft = newMessage;
                        }
                        g.lastMessage.updateState(message.getState(), g.lastMessage.serverId, g.lastMessage.serverId);
                        // Caption types other than msgText keep JSON in data, and its "desc" value
                        // becomes the caption shown in the preview.
                        if (!"msgText".equalsIgnoreCase(g.lastMessage.type) && ApiConfig.captionTypes.contains(g.lastMessage.type)) {
                            try {
                                JSONObject o = new JSONObject(g.lastMessage.data);
                                if (o.has("desc") && !o.isNull("desc")) {
                                    g.lastMessage.caption = o.getString("desc");
                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    } else {
                        // No stored message has this server id, so refreshLastMessage picks the
                        // chat's newest message and the row is notified once that is set.
                        refreshLastMessage(groupId, g, g.lastMessage, false, new MessageListener() {
                            @Override
                            public void onSuccess(ChatMessage lastMessage) {
                                notifyChatroomChanged(groupId, true, true, false);
                            }

                            @Override
                            public void onError(ChatMessage message) {
                            }
                        });


                    }

                    // After a blank draft the chat row is read again from the database on
                    // dbThread.
                    TaskThreads.dbThread.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            SmsApp.dataManager.loadChatrooms(0, 0, groupId, -1, "", "", "", 0, null, false);

                        }
                    }, 0);
                }

                new StringBuilder("(3)").append(getGroup(groupId).lastMessage.data);

                // Runs after either branch, so the list always redraws the chat after a draft
                // save.
                AppUtils.buildLastMessage(g);
                notifyChatroomChanged(groupId, true, true, false);

            }
        } catch (Exception e) {
            String details = "";
            if (e.getCause() != null)
                details = e.getCause().toString();
            String prefix = e.getMessage() + " , " + details + " , setDraft() : "
                    + ContactController.getInstance().getMyContact().userId + " , ";
            Preferences.getInstance();
            String message = prefix
                    + Preferences.getString("MQTT_USERID", "-1") + " -- "
                    + TextUtils.join(", ", SmsApp.debugMessages);
            AppUtils.logException(new Exception(message));

        }

    }

    /**
     * Posts a non-forced mark-read to the controller thread, so the call returns before anything
     * changes.
     */
    public static void markReadUpTo(final long groupId, final long upToId) {
        TaskThreads.chatroomControllerThread.postDelayed(new Runnable() {
            @Override
            public void run() {

                markReadInternal(groupId, upToId, false);

            }
        }, 0);
    }

    /**
     * Runs the same mark-read as markReadUpTo, but on the caller's thread and with the force flag
     * passed through.
     */
    public static void markRead(long groupId, long serverId, boolean force) {
        markReadInternal(groupId, serverId, force);
    }


    /**
     * Proceeds only when lastReadId <= toId <= the last message's server id, or when force is set.
     * Example: lastReadId 10 and last message 20: toId 15 proceeds, while 25 and 5 are skipped
     * unless forced. A toId of 0 passes only while lastReadId is at most 0, and is then replaced
     * by the group's last server id.
     */
    private static void markReadInternal(final long groupId, final long serverId, boolean force) {
        AppUtils.checkMainThread();
        GroupInfo2 g = getGroup(groupId);
        long toId = serverId;
        if (g.lastReadId <= toId && (toId <= g.lastMessage.serverId) || force) {


            if (toId == 0) {
                toId = MessageManager.getLastServerIdForGroup(groupId);

            }
            // A seen receipt is sent only when the chat has a badge. Private chats send the peer's
            // user id (avatarType) with false, while groups and channels send the group id cast to
            // int with true.
            if (getGroup(groupId).badgeCount > 0) {
                if (!g.isGroup && !g.isChannel) {
                    AppUtils.sendSeen(groupId, toId, g.avatarType, false);
                } else {
                    AppUtils.sendSeen(groupId, toId, (int) groupId, true);
                }

                g.updateBadgeCount(0); // the app's total loses the chat's count too
                g.notifyChanged(); // and the chat's row in the chat list shows it read
            }

            // The read position moves forward even when there was no badge to clear.
            g.setLastReadId2(toId);

            MessageManager.resetUnread(groupId);
            // The final copy lets the posted task see toId, which may have been changed above.
            final long finalToId = toId;
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    persistLastRead(groupId, finalToId);
                }
            }, 0);


        }
    }

    private static void persistLastRead(long groupId, long serverId) {
        MessageDatabase dataManager = SmsApp.dataManager;
        MessageDatabase.updateLastRead(groupId, serverId);
    }

    public static void queueMessageUpdate(final long groupId, final ChatMessage message, final boolean broadcast) {
        TaskThreads.chatroomControllerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageManager.updateMessage(message, groupId, broadcast);
            }
        }, 0);
    }

    public static void queueMessageFlags(final long groupId, final ChatMessage message, final boolean updateLast, final boolean notify) {
        TaskThreads.chatroomControllerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageManager.updateMessageFlags(message, groupId, updateLast, notify);
            }
        }, 0);
    }

    public static void queueMessageInsert(final long groupId, final ChatMessage message, final boolean updateLast, final boolean prepend) {
        TaskThreads.chatroomControllerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageManager.insertMessage(message, groupId, updateLast, prepend);
            }
        }, 0);
    }

    /**
     * Chooses the chat's new preview in four ways. If the newest stored message has a server id,
     * it is copied, after marking the chat read up to it when broadcast is set. If nothing is
     * stored and message was the preview, the preview becomes a deleted entry with no badge. If
     * message itself has a server id and is not deleted, it is copied. Otherwise the last message
     * is loaded later, and the callback waits for that.
     */
    public static void refreshLastMessage(final long groupId, final GroupInfo2 g, final ChatMessage message, final boolean broadcast, final MessageListener callback) {
        ChatMessage lastMessage = MessageManager.getLastMessageOfGroup(groupId);
        if (lastMessage.serverId > 0) {
            if (broadcast) {
                markReadInternal(groupId, lastMessage.serverId, false);
            }
            copyLastMessage(g, lastMessage);
            if (callback != null) {
                callback.onSuccess(lastMessage);
            }
        } else if (g.lastMessage.serverId == message.serverId) {
            // A deleted preview uses view type 8, type "deleted" and state 0, and the chat's badge
            // goes to 0.
            g.lastMessage.viewType = 8;
            g.lastMessage.type = "deleted";
            g.setBadgeCount(0);
            g.lastMessage.updateState(0, g.lastMessage.serverId, g.lastMessage.serverId);
            AppUtils.buildLastMessage(g);
            if (callback != null) {
                callback.onSuccess(g.lastMessage);
            }
        } else if (message.serverId > 0 && !"deleted".equalsIgnoreCase(message.type)) {
            copyLastMessage(g, message);

            g.notifyChanged();
            if (callback != null) {
                callback.onSuccess(message);
            }
        } else {
            // When this load reports an error the callback is never called.
            MessageManager.loadLastMessage(g.groupId, new MessageListener() {
                @Override
                public void onSuccess(ChatMessage loaded) {
                    copyLastMessage(g, loaded);
                    if (callback != null) {
                        callback.onSuccess(g.lastMessage);
                    }
                }

                @Override
                public void onError(ChatMessage message) {
                }
            });
        }

    }

    /**
     * Writes into the existing g.lastMessage object instead of replacing it, so anyone holding
     * that object sees the new values. The caption is parsed into the source message as well
     * before it is copied.
     */
    private static void copyLastMessage(GroupInfo2 g, ChatMessage message) {

        g.lastMessage.groupId = g.groupId;
        g.lastMessage.serverId = message.serverId;

        g.lastMessage.setServerId(message.serverId);
        g.lastMessage.updateState(message.getState(), message.serverId, message.serverId);
        g.lastMessage.messageSender = message.messageSender;
        g.lastMessage.viewType = message.viewType;
        g.lastMessage.setTime(message.sentTime);

        g.lastMessage.forward = message.forward;
        g.lastMessage.type = message.type;
        g.lastMessage.mediaPath = message.mediaPath;
        g.lastMessage.replyTo = message.replyTo;

        // org.json's isNull is also true for a missing key, so data without "desc" leaves the
        // caption unchanged. Data that is not JSON is printed and skipped.
        if (!"msgText".equalsIgnoreCase(message.type) && ApiConfig.captionTypes.contains(message.type)) {
            try {
                JSONObject o = new JSONObject(message.data);
                if (!o.isNull("desc")) {
                    message.caption = o.getString("desc");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        g.lastMessage.caption = message.caption;
        g.lastMessage.data = message.data;


        // The preview text is rebuilt last, after every field it may read has been copied.
        AppUtils.buildLastMessage(g);

    }

    /**
     * Sets the chat's muted flag, whatever the method's name says. Muting removes the chat from
     * category 0, and unmuting puts it back with a badge update, since category 0 leaves out muted
     * chats. The app badge then moves by minus or plus the chat's badge. Example: badge 3 gives -3
     * on mute and +3 on unmute. StickyEvent is posted even when nothing changed.
     */
    public static void setPinned(final long groupId, final boolean pin) {
        if (getGroup(groupId).muted != pin) {
            getGroup(groupId).muted = pin;
            if (pin) {
                ChatroomManager.loadChatroomMessages(0L, groupId);
            } else {
                ChatroomManager.addToChatroomList(getGroup(groupId), 0L, new boolean[]{true});
            }
            ChatroomManager.notifyChatroomChanged(groupId, false, true, false);
            // Read after muted was set, so the sign follows the new value.
            int increment = getGroup(groupId).muted ?
                    -getGroup(groupId).badgeCount : getGroup(groupId).badgeCount;
            if (groupId != 0) {
                TaskThreads.badgeThread.postDelayed(new BadgeUtil.RunCeckBadge(groupId, increment), 0);

            }
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDatabase.setPinned(groupId, pin);
                }
            }, 0);
        }
        SmsApp.getImageLoader().post(new StickyEvent(groupId));

    }


    /**
     * Only a change is stored, and the database write runs on dbThread.
     */
    public static void setLocked(final long groupId, final boolean locked) {
        if (getGroup(groupId).locked != locked) {
            getGroup(groupId).locked = locked;
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SmsApp.dataManager.setLocked(groupId, locked);
                }
            }, 0);
        }

    }


    /**
     * With true the database delete runs on dbThread, otherwise on the caller's thread. A chat
     * that is not in memory is only deleted from the database.
     */
    public static void deleteChatroom(final long groupId, boolean... vararg) {
        if (vararg.length > 0 && vararg[0]) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDatabase.deleteChatroom(groupId);

                }
            }, 0);

        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.deleteChatroom(groupId);
        }
        if (chatrooms.containsKey(groupId)) {
            for (Map.Entry<Long, List<Long>> chatroom : categoryLists.entrySet()) {
                try {
                    new StringBuilder("chatroomList.size()=").append(categoryLists.size());
                    final long categoryId = chatroom.getKey();
                    synchronized (getCategoryList(categoryId)) {
                        final Iterator<Long> it = chatroom.getValue().iterator();
                        while (it.hasNext()) {
                            final Long gid = it.next();
                            // Categories 0, 1 and 2 drop the chat at once. Other categories first
                            // subtract the chat's badge through BadgeUtil, and drop it in that
                            // call's callback.
                            if (categoryId == 2L || categoryId == 0L || categoryId == 1L) {
                                if (gid != groupId) {
                                    continue;
                                }
                                EventLogger.logEvent("DeleteConversationThread", "(22)categoryId=" + categoryId);
                                CategoryManager.removeFromCategory(categoryId, gid);
                                it.remove();
                                ChatroomManager.notifyChatroomChanged(groupId, false, true, true);
                                // Leaving the loop after the first match removes at most one entry
                                // per category list.
                                break;

                            } else {
                                if (gid != groupId) {
                                    continue;
                                }
                                EventLogger.logEvent("DeleteConversationThread",
                                        "(1)" + "categoryId=" + categoryId + "   badgeCount=" + getGroup(gid).badgeCount);

                                BadgeUtil.updateGroupBadge(categoryId, getGroup(gid), -getGroup(gid).badgeCount, new CallbackListener() {
                                    @Override
                                    public void onDone() {
                                        CategoryManager.removeFromCategory(categoryId, gid);
                                        it.remove();
                                        ChatroomManager.notifyChatroomChanged(groupId, false, true, true);

                                    }
                                });
                                break;


                            }

                        }
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
            // The open chat's screen is told to reset its tab when that chat is the one deleted.
            if (currentGroupId == groupId) {
                SmsApp.getImageLoader().post(new ResetTabEvent(groupId));
            }
            ControllerPinToTop.getInstance().remove(groupId, true, null);
            // The map entry goes last, so getGroup inside the loop above still returned the stored
            // chat.
            chatrooms.remove(groupId);
        }

    }

    /**
     * After MessageManager deletes the message, the preview is chosen again, with the deleted
     * message as the reference refreshLastMessage compares against.
     */
    public static void removeMessage(final ChatMessage message, final long groupId) {
        MessageManager.deleteMessage(message, groupId, new CallbackListener() {
            @Override
            public void onDone() {
                ChatroomManager.refreshLastMessage(groupId, getGroup(groupId), message, false, null);
            }
        });
    }


    /**
     * vararg[0] is read without a length check, so calling without a flag throws
     * ArrayIndexOutOfBoundsException. True writes to the database on dbThread, false on the
     * caller's thread. The avatar event is posted before the write.
     */
    public static void setAvatarInfo(final long groupId, final long serverId, final String avatarUri, final String thumbAvatarUri, boolean... vararg) {
        getGroup(groupId).setUri(avatarUri);
        getGroup(groupId).setPath(thumbAvatarUri);


        SmsApp.getImageLoader().post(new AvatarChangeEvent(groupId, 0));
        if (vararg[0]) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDatabase.updateAvatar(groupId, avatarUri, thumbAvatarUri);
                }
            }, 0);
        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updateAvatar(groupId, avatarUri, thumbAvatarUri);
        }
    }

    /**
     * Returns false when the name is unchanged, ignoring case, and then changes nothing. For this
     * user it stores the new nickname and avatar, saves the contact in preferences as MY_CONTACT
     * and returns true. For another user a thumb path equal to the new one, ignoring case, also
     * returns false without updating the contact. Example: stored path "a.jpg" and new "A.JPG"
     * give false.
     */
    public static boolean updateNames(int serviceId, String name, String thumbAvatarUri) {
        boolean showNameChange = true;
        GroupInfo2 g = getGroupByServiceId(serviceId);
        int myUserId = ContactController.getInstance().getMyContact().userId;
        if (serviceId == myUserId) {
            if (!TextUtils.isEmpty(ContactController.getInstance().getMyContact().getNickname()) && ContactController.getInstance().getMyContact().getNickname().equalsIgnoreCase(name)) {
                return false;
            }
            ContactController controller = ContactController.getInstance();
            controller.myContact.nickname = name;
            controller.myContact.setAvatarPath(thumbAvatarUri);
            Preferences.getInstance();
            Preferences.put("MY_CONTACT", (Object) AppUtils.serializeToBase64(controller.getMyContact()));
            g.setPath(thumbAvatarUri);
            SmsApp.getImageLoader().post(new AvatarChangeEvent(g.groupId, serviceId));

        } else {
            if (!TextUtils.isEmpty(ContactController.getInstance().contacts.get(serviceId).getNickname()) &&
                    ContactController.getInstance().contacts.get(serviceId).getNickname().equalsIgnoreCase(name)) {
                return false;
            }
            // For a non-null path this comes down to path.equalsIgnoreCase(thumbAvatarUri). A null
            // path always takes the update branch.
            if (g.getPath() != null && (g.getPath() == null || g.getPath().equalsIgnoreCase(thumbAvatarUri))
                    && (g.getPath() != null || TextUtils.isEmpty(thumbAvatarUri))) {
                showNameChange = false;
            } else {
                g.setPath(thumbAvatarUri);
                ContactController.getInstance().updateContact(new UserProfile(serviceId, name, thumbAvatarUri, null));
                SmsApp.getImageLoader().post(new AvatarChangeEvent(g.groupId, serviceId));
            }
        }
        return showNameChange;
    }

    /**
     * The database write runs on the caller's thread, right after memory is updated.
     */
    public static void setTitle(final long groupId, final String title
    ) {
        getGroup(groupId).title = title;
        MessageDatabase dataManager = SmsApp.dataManager;
        MessageDatabase.updateTitle(groupId, title);

    }

    /**
     * "private" stores 1 and "public" stores 2. Any other text leaves privacy unchanged in memory
     * but is still written to the database. A null privacy throws NullPointerException at the
     * string switch.
     */
    public static void setPrivacy(final ChatMessage message, final String privacy, boolean... vararg) {

        switch (privacy) {
            case "private":
                getGroup(message.groupId).privacy = 1;
                break;
            case "public":
                getGroup(message.groupId).privacy = 2;
                break;
            default:
                break;
        }

        // vararg[0] is required: true writes on dbThread, false on the caller's thread.
        if (vararg[0]) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDatabase.updateAccess(message.groupId, privacy);
                }
            }, 0);
        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updateAccess(message.groupId, privacy);
        }
        // The event is keyed by the message's local id and carries the message's type and data.
        ChannelErrorEvent e = new ChannelErrorEvent(String.valueOf(message.localId));
        e.type = message.type;
        e.value = message.data;
        SmsApp.getImageLoader().post(e);
    }

    public static void setInviteLink(final ChatMessage message, final String link, boolean... vararg) {

        // The invite link is kept in the hash field, the same field getGroupByKey's hash lookup
        // searches.
        getGroup(message.groupId).hash = link;
        if (vararg[0]) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDatabase.updateHash(message.groupId, link);
                }
            }, 0);
        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updateHash(message.groupId, link);
        }
        ChannelErrorEvent e = new ChannelErrorEvent(String.valueOf(message.localId));
        e.type = message.type;
        // Unlike setPrivacy and setCreatedBy, this event carries the link rather than
        // message.data.
        e.value = link;
        SmsApp.getImageLoader().post(e);
    }

    public static void setCreatedBy(final ChatMessage message, final String createdBy, boolean... vararg) {

        // createdBy is what getGroupByKey's identifier lookup matches, and it is written to the
        // identifier column.
        getGroup(message.groupId).createdBy = createdBy;
        if (vararg[0]) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDatabase.updateIdentifier(message.groupId, createdBy);
                }
            }, 0);
        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updateIdentifier(message.groupId, createdBy);
        }
        ChannelErrorEvent e = new ChannelErrorEvent(String.valueOf(message.localId));
        e.type = message.type;
        e.value = message.data;
        SmsApp.getImageLoader().post(e);
    }

    /**
     * The chat is placed in the selected category without a badge update and then saved. Here the
     * flag is optional: no flag saves on the caller's thread.
     */
    public static void saveChatroom(final GroupInfo2 g, boolean... vararg) {

        addToChatroomList(g, CategoryManager.getSelectedCategoryId(), new boolean[0]);
        if (vararg.length > 0 && vararg[0]) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDatabase dataManager = SmsApp.dataManager;
                    MessageDatabase.saveChatroom(g);
                }
            }, 0);

        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.saveChatroom(g);
        }
    }


    /**
     * Only puts the chat in the map, never in a category. It is saved even when another object
     * already held the id. vararg[0] is required.
     */
    public static void cacheChatroom(final GroupInfo2 g, boolean... vararg) {

        if (!chatrooms.containsKey(g.groupId)) {

            chatrooms.put(g.groupId, g);

        }
        if (vararg[0]) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDatabase dataManager = SmsApp.dataManager;
                    MessageDatabase.saveChatroom(g);
                }
            }, 0);

        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.saveChatroom(g);
        }
    }


    /**
     * avatarType becomes -serviceId. getGroupByServiceId compares absolute values, so later
     * lookups still find the chat. Example: service 5 gives avatarType -5, and a second call sets
     * -5 again. Each of the four lookups can query the database when the chat is not in memory.
     */
    public static void clearGroup(final int serviceId, boolean... vararg) {

        getGroupByServiceId(serviceId).avatarType = -serviceId;
        getGroupByServiceId(serviceId).title = SmsApp.appContext.getString(2131755615);
        getGroupByServiceId(serviceId).setPath(null);
        getGroupByServiceId(serviceId).avatarPath = null;

        if (vararg[0]) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {

                    MessageDatabase dataManager = SmsApp.dataManager;
                    MessageDatabase.clearServiceChatroom(serviceId);
                }
            }, 0);

        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.clearServiceChatroom(serviceId);
        }
    }

    /**
     * The static lastVisitId and the database row are both updated on MessageManager's thread, not
     * on the caller's.
     */
    public static void updateLastVisit(final long groupId, final long lastServerId, final long lastVisitId, final int remainUnreads) {
        EventLogger.logEvent("updateLastVisitId", "----------------------------------------------------------------------------- " + getGroup(groupId).title);
        MessageManager.getThread().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatroomManager.setLastVisitId(lastVisitId);
                MessageDatabase.updateLastVisit(lastVisitId, groupId, lastServerId, remainUnreads);
            }

        }, 0);
    }

    /**
     * Finds the chat's present entry by group id, or else by service id using g.avatarType. When
     * that entry has a negative id and is the open chat, the open chat and its loaded messages
     * move to g's id. g is then stored, its last message's flags are queued, and the database row
     * keyed by the old id is updated or inserted.
     */
    public static void updateOrInsertChatroom(final GroupInfo2 g, boolean... vararg) {
        GroupInfo2 existing = getGroup(g.groupId);
        if (existing.groupId == 0) {
            existing = getGroupByServiceId(g.avatarType);
        }
        new StringBuilder("updateOrInsertChatroom(0) groupId= ").append(g.groupId).append("   badgeCount=").append(g.badgeCount);
        if (existing.groupId < 0) {
            // && binds tighter than ||, so this is either the open chat id matching or the open
            // peer id matching.
            if (currentGroupId != 0 && currentGroupId == existing.groupId || currentUserId > 0 && currentUserId == existing.avatarType) {
                currentGroupId = g.groupId;
                currentGroup = g;
                Iterator<ChatMessage> iterator = MessageManager.getMessages().iterator();
                while (iterator.hasNext()) {
                    iterator.next().groupId = g.groupId;
                }
                SmsApp.getImageLoader().post(new GroupIdChangedEvent());
            }
            new StringBuilder("updateOrInsertChatroom(1) groupId= ").append(g.groupId);
        }
        // If the map already holds g's id, that stored object stays and is the one placed.
        addToChatroomList(g, CategoryManager.getSelectedCategoryId(), new boolean[0]);
        if (g.lastMessage.serverId > 0) {
            queueMessageFlags(g.groupId, g.lastMessage, false, false);
        }

        if (vararg[0]) {
            // existing is reassigned above, so it is not effectively final. Its id is copied into
            // a final local for the posted task.
            final long oldGroupId = existing.groupId;
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDatabase.updateOrInsertChatroom(oldGroupId, g);
                }
            }, 0);


        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updateOrInsertChatroom(existing.groupId, g);
        }
        // The negative-id chat is removed from the database, the lists and the map on this thread,
        // and g then takes its place in the map.
        if (existing.groupId < 0 && ChatroomManager.chatrooms.containsKey(existing.groupId)) {
            ChatroomManager.deleteChatroom(existing.groupId);
            ChatroomManager.chatrooms.put(g.groupId, g);
        }
    }

    /**
     * Only groups keep and store the count. The open chat's screen gets the event whatever kind of
     * chat it is.
     */
    public static void setMemberCount(final long groupId, final int memberCount) {
        AppUtils.checkMainThread();

        GroupInfo2 g = getGroup(groupId);
        if (g.isGroup) {
            g.memberCount = memberCount;
            new StringBuilder("groupId=").append(groupId).append("    memberCount=").append(memberCount);
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {

                    SmsApp.dataManager.updateMemberCount(groupId, memberCount);
                }
            }, 0);


        }
        if (currentGroupId == groupId)
            SmsApp.getImageLoader().post(new GroupCountEvent(groupId, memberCount));
    }

    /**
     * The count is set on whatever the lookup returns, even an unstored empty chat, and the
     * database write is posted in every case.
     */
    public static void setServiceMemberCount(long serviceId, final int memberCount) {
        AppUtils.checkMainThread();

        final GroupInfo2 g = getGroupByKey(LookupKind.SERVICE_ID, Long.valueOf(serviceId));
        new StringBuilder("serviceId=").append(serviceId).append("    memberCount=").append(memberCount);

        g.extra.memberCount = memberCount;
        TaskThreads.dbThread.postDelayed(new Runnable() {
            @Override
            public void run() {

                SmsApp.dataManager.updateServiceMemberCount(g, memberCount);
            }
        }, 0);
        if (currentGroupId == g.groupId)
            SmsApp.getImageLoader().post(new GroupCountEvent(g.groupId, memberCount));
    }

    /**
     * Despite its name, this sets the chat's description. vararg[0] picks dbThread (true) or the
     * caller's thread (false).
     */
    public static void setAvatarPath(final long groupId, final String description, boolean... vararg) {
        getGroup(groupId).description = description;
        if (vararg[0]) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDatabase.updateDescription(groupId, description);
                }
            }, 0);
        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updateDescription(groupId, description);
        }
    }

    /**
     * Despite its name, this sets the chat's tags, with the same flag rule as setAvatarPath.
     */
    public static void setDescription(final long groupId, final String tags, boolean... vararg) {

        getGroup(groupId).tags = tags;

        if (vararg[0]) {
            TaskThreads.dbThread.postDelayed(new Runnable() {
                @Override
                public void run() {

                    MessageDatabase.updateTags(groupId, tags);

                }
            }, 0);
        } else {
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updateTags(groupId, tags);
        }
    }

    /**
     * With setNotify, the selected category is sorted newest first. Category 1 is sorted too when
     * a chat is open, category 1 has entries, paymentsEnabled is set and the
     * CHAT_QUICK_CONVERSATION_ENABLE preference is on. ContactUpdateEvent2 is posted whether or
     * not anything was sorted.
     */
    private static void sortChatrooms(boolean setNotify, final long groupId, final boolean updateLast) {
        try {

            if (setNotify) {

                if (categoryLists.containsKey(CategoryManager.getSelectedCategoryId())) {
                    synchronized (getCategoryList(CategoryManager.getSelectedCategoryId())) {
                        Collections.sort(getCategoryList(CategoryManager.getSelectedCategoryId()), (Long l1, Long l2) -> compareByDate(l1, l2));
                    }

                }
                // getCategoryList(1L) has size 0 for a missing category, so this branch only runs
                // once category 1 is stored, which keeps categoryLists.get(1L) below non-null.
                if (currentGroupId > 0 && getCategoryList(1L).size() > 0 && AppSettings.getInstance().paymentsEnabled) {
                    Preferences.getInstance();
                    if (Preferences.getBoolean("CHAT_QUICK_CONVERSATION_ENABLE", false)) {
                        synchronized (getCategoryList(1L)) {
                            Collections.sort(categoryLists.get(1L), (Long l1, Long l2) -> compareByQuickDate(l1, l2));
                        }
                    }
                }
            }
            SmsApp.getImageLoader().post(new ContactUpdateEvent2(groupId, updateLast));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Same newest-first order as compareByLastDate, but a null id or a null last message compares
     * as equal instead of being dereferenced.
     */
    private static int compareByDate(Long l1, Long l2) {
        if (l2 != null && l1 != null) {
            if (ChatroomManager.getGroup(l2).lastMessage != null && ChatroomManager.getGroup(l1).lastMessage != null) {
                long o1 = ChatroomManager.getGroup(l2).lastMessage.sentTime;
                long o2 = ChatroomManager.getGroup(l1).lastMessage.sentTime;
                return (o1 < o2 ? -1 : (o1 == o2 ? 0 : 1));
            } else
                return 0;
        } else
            return 0;
    }

    private static int compareByQuickDate(Long l1, Long l2) {
        if (l2 != null && l1 != null) {
            if (ChatroomManager.getGroup(l2).lastMessage != null && ChatroomManager.getGroup(l1).lastMessage != null) {
                long o1 = ChatroomManager.getGroup(l2).lastMessage.sentTime;
                long o2 = ChatroomManager.getGroup(l1).lastMessage.sentTime;
                return (o1 < o2 ? -1 : (o1 == o2 ? 0 : 1));
            } else
                return 0;
        } else
            return 0;
    }

    /**
     * Thread-checked on the caller, then posted to the controller thread. There, when refreshGroup
     * is set and the id is not 0, the preview text is rebuilt first, and then the sort and event
     * run on that same thread.
     */
    public static void notifyChatroomChanged(final long groupId, final boolean setNotify, final boolean refreshGroup, final boolean updateLast) {
        AppUtils.checkMainThread();
        TaskThreads.chatroomControllerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshGroup && groupId != 0) {
                    GroupInfo2 g = ChatroomManager.getGroup(groupId);
                    AppUtils.getLastMessageText(g, true);
                }
                sortTask(groupId, setNotify, updateLast).run();
            }
        }, 0);
    }


    /**
     * Rebuilds the preview text of every chat in memory, on the caller's thread.
     */
    public static void refreshAll() {
        for (GroupInfo2 g : chatrooms.values()) {
            AppUtils.getLastMessageText(g, true);
        }
    }


    public static long getLastVisitId() {
        return lastVisitId;
    }

    public static void setLastVisitId(long lastVisitId) {
        ChatroomManager.lastVisitId = lastVisitId;
    }

    public static boolean isDraftLocked() {
        return draftLocked;
    }

    public static void setDraftLocked(boolean lock) {
        ChatroomManager.draftLocked = lock;
    }

    /**
     * The callback only runs after an HTTP response, with the group the answer describes (parsed and stored by
     * MessageParser.loadGroupInfo). For chatId <=
     * 0 or a blocked user no request is made and the callback never runs.
     */
    public static void loadGroupUsers(final long chatId, int count, final GroupListener callback) {
        if (chatId > 0) {
            // getGroup may load the chat from the database just to read its avatarType for the
            // block check.
            if (!BlackListController.Companion.getInstance().isBlocked(ChatroomManager.getGroup(chatId).avatarType)) {
                // Requests baseUrl/group/<chatId>.json?get_users=<count>. Only onSuccess is
                // implemented here.
                new HttpClient().request(ApiConfig.baseUrl + "/group/" + chatId + ".json?" + "get_users" + "=" + count, 0,
                        new HttpCallback() {
                            @Override
                            public void onSuccess(HttpResponse response) {
                                MessageParser.loadGroupInfo(response.body, callback);
                            }
                        });
                return;
            }
        }
    }

    /**
     * Does nothing unless both the group id and the message id are positive. With isFather the pin
     * is published on the chat's topic as a "pinMessage" payload under a random identifier, which
     * is kept in pendingIds. The local pin and its database write follow in the same call.
     */
    public static void pinMessage(GroupInfo2 g, long id, boolean isFather, CallbackListener callback
    ) {


        try {
            if (g.groupId <= 0 || id <= 0)
                return;


            if (isFather) {

                MqttCommands mqtt = MqttCommands.getInstance();
                long groupId = g.groupId;
                if (groupId >= 0) {
                    String topic = AppUtils.getTopic(g);
                    String identifier = MqttCommands.randomIdentifier();
                    JSONObject payload = new JSONObject();
                    payload.put("type", "pinMessage");
                    payload.put("data", id);
                    payload.put("identifier", identifier);
                    MqttCommands.pendingIds.put(identifier, mqtt.publish(payload.toString(), topic, callback, 2));
                }
            }

            g.pinnedMessageId = id;
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updatePinnedMessage(g.groupId, id);
            if (callback != null) {
                callback.onDone();
            }
        } catch (Exception e) {
            // Any exception, such as a JSON or publish error, is logged under "pinMessage". Steps
            // done before it stay done.
            EventLogger.logEvent("pinMessage", e.toString());
        }

    }

    /**
     * Local only, with nothing published. An unknown chat resolves to group id 0, and a
     * non-positive message id also returns early.
     */
    public static void pinMessageLocal(long g, long id
    ) {

        try {

            if (getGroup(g).groupId <= 0 || id <= 0)
                return;

            getGroup(g).pinnedMessageId = id;
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updatePinnedMessage(g, id);

        } catch (Exception e) {
            EventLogger.logEvent("pinMessage", e.toString());
        }

    }

    /**
     * Checks only the raw id, so an unknown positive id still clears the field on an unstored
     * object and writes 0 to the database.
     */
    public static void unpinMessageLocal(long g) {

        try {
            if (g <= 0)
                return;
            getGroup(g).pinnedMessageId = 0;
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updatePinnedMessage(g, 0);

        } catch (Exception e) {
            EventLogger.logEvent("pinMessage", e.toString());
        }

    }

    /**
     * Same flow as pinMessage with an "unpinMessage" payload, but the message id is not checked.
     */
    public static void unpinMessage(GroupInfo2 g, long id, boolean isFather, CallbackListener callback
    ) {


        try {

            if (g.groupId <= 0)
                return;


            if (isFather) {

                MqttCommands mqtt = MqttCommands.getInstance();
                long groupId = g.groupId;
                if (groupId >= 0) {
                    String topic = AppUtils.getTopic(g);
                    String identifier = MqttCommands.randomIdentifier();
                    JSONObject payload = new JSONObject();
                    payload.put("type", "unpinMessage");
                    payload.put("data", id);
                    payload.put("identifier", identifier);
                    MqttCommands.pendingIds.put(identifier, mqtt.publish(payload.toString(), topic, callback, 2));
                }
            }

            g.pinnedMessageId = 0;
            MessageDatabase dataManager = SmsApp.dataManager;
            MessageDatabase.updatePinnedMessage(g.groupId, 0);
            if (callback != null) {
                callback.onDone();
            }
        } catch (Exception e) {
            EventLogger.logEvent("pinMessage", e.toString());
        }

    }

    /**
     * A chat found in memory or in the database is handed over synchronously, on the caller's
     * thread. Otherwise the server is asked with a user count of 0. When it answers, the chat is
     * read again through getGroup, which yields an empty chat if MessageParser did not store it.
     * For ids <= 0, blocked users and errors the listener is never called.
     */
    public static void getGroupAsync(final Long gid, final GroupListener listener) {
        GroupInfo2 group = getGroup(gid);
        if (group.groupId != 0) {
            listener.onGroupLoaded(group);
        } else {

            loadGroupUsers(gid, 0, new GroupListener() {
                @Override
                public void onError(HttpResponse response) {
                }

                @Override
                public void onGroupLoaded(GroupInfo2 loaded) {
                    // The parsed object is not used directly. The map is read again, so the
                    // listener gets the instance everyone shares.
                    GroupInfo2 group = getGroup(gid);
                    listener.onGroupLoaded(group);

                }
            });

        }
    }

    /**
     * The message update is queued on workerThread only after its chat is known, and is never
     * queued if the chat can't be loaded.
     */
    public static void loadGroupForMessage(final ChatMessage message) {

        ChatroomManager.getGroupAsync(Long.valueOf(message.groupId),
                new GroupListener() {
                    @Override
                    public void onError(HttpResponse response) {
                    }

                    @Override
                    public void onGroupLoaded(final GroupInfo2 group) {
                        queueMessageWork(message);
                    }
                }
        );
    }

    /**
     * identifier is used as the group id. Once the chat is known, its preview text is rebuilt.
     */
    public static void loadGroupForArray(final JSONArray array, final long identifier) {

        ChatroomManager.getGroupAsync(Long.valueOf(identifier),
                new GroupListener() {
                    @Override
                    public void onError(HttpResponse response) {
                    }

                    @Override
                    public void onGroupLoaded(final GroupInfo2 group) {
                        AppUtils.getLastMessageText(group, true);
                    }
                }
        );
    }


    /**
     * The filtered load runs on dbThread, with the text search in the seventh slot and true as the
     * last argument.
     */
    public static void loadFilteredPage(final int page, final int pageSize, final String filter, final ForwardListCallback callback) {
        TaskThreads.dbThread.postDelayed(() -> loadFilteredPageSync(page, pageSize, filter, callback), 0);
    }

    private static void loadFilteredPageSync(final int page, final int pageSize, final String filter, final ForwardListCallback callback) {
        try {
            // Same offset rule as fetchPage: page 2 with size 30 starts at 30.
            int offset = (page - 1) * pageSize;
            SmsApp.dataManager.loadChatrooms(offset, pageSize, 0L, -1, "", "", filter, 0, null, true);

            synchronized (forwardTargets) {
                Collections.sort(forwardTargets, (o1, o2) -> compareMixed(o1, o2));
            }
            // Only a non-empty filter is saved as a search query.
            if (!TextUtils.isEmpty(filter)) {
                MessageDatabase dataManager = SmsApp.dataManager;
                MessageDatabase.saveSearchQuery(filter, Boolean.TRUE);
            }
            // Without a callback the chat lists are told to redraw. With one, the callback gets
            // the live forward list.
            if (callback == null)
                SmsApp.getImageLoader().post(new ContactUpdateEvent(false));
            else
                callback.Success(forwardTargets);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logException(e);
        }
    }

    /**
     * Two group ids are compared newest last message first, as in compareByLastDate, when both
     * chats exist. Two user ids are compared by their contacts' lastSeen, larger first, when both
     * users have a private chat. Any pair that doesn't meet its condition returns 0, and
     * Collections.sort is stable, so such entries keep their order.
     */
    private static int compareMixed(Object o1, Object o2) {
        if ((o1 instanceof Long) && (o2 instanceof Long)) {
            if (ChatroomManager.getGroup((Long) o2).groupId > 0 && ChatroomManager.getGroup((Long) o1).groupId > 0) {
                long o11 = ChatroomManager.getGroup((Long) o2).lastMessage.sentTime;
                long o22 = ChatroomManager.getGroup((Long) o1).lastMessage.sentTime;
                return (o11 < o22 ? -1 : (o11 == o22 ? 0 : 1));
            }
        } else if ((o1 instanceof Integer) && (o2 instanceof Integer)) {
            if (ChatroomManager.getGroupByServiceId((int) o2).groupId > 0 && ChatroomManager.getGroupByServiceId((int) o1).groupId > 0) {
                long o11 = ContactController.getInstance().contacts.get(o2).lastSeen;
                long o22 = ContactController.getInstance().contacts.get(o1).lastSeen;
                return (o11 < o22 ? -1 : (o11 == o22 ? 0 : 1));
            }
        }
        else if ((o1 instanceof Integer) && (o2 instanceof Long)) {

                if (ChatroomManager.getGroup((Long) o2).groupId > 0 && ChatroomManager.getGroupByServiceId((int) o1).groupId > 0) {
                    long o11 = ContactController.getInstance().contacts.get(o2).lastSeen;
                    long o22 = ContactController.getInstance().contacts.get(o1).lastSeen;
                    return (o11 < o22 ? -1 : (o11 == o22 ? 0 : 1));
                }
        }
        else if ((o1 instanceof Long) && (o2 instanceof Integer)) {
            if (ChatroomManager.getGroupByServiceId((int) o2).groupId > 0 && ChatroomManager.getGroup((Long) o1).groupId > 0) {
                long o11 = ContactController.getInstance().contacts.get(o2).lastSeen;
                long o22 = ContactController.getInstance().contacts.get(o1).lastSeen;
                return (o11 < o22 ? -1 : (o11 == o22 ? 0 : 1));
            }
        }

        return 0;
    }

    /**
     * Chats with a nonzero id go into the map if absent and onto the forward list as Long group
     * ids. Users go on as Integer user ids only when they have no private chat, and each such
     * check may query the database. Long and Integer never equal each other, so group 5 and user 5
     * can both be listed.
     */
    public static void addToForwardList(HashMap<Long, GroupInfo2> chatrooms2, List<UserProfile> list) {
        if (chatrooms2 != null)
            for (final GroupInfo2 g : chatrooms2.values()) {
                if (g.groupId != 0) {

                    if (!chatrooms.containsKey(g.groupId)) {
                        chatrooms.put(g.groupId, g);
                    }
                    if (!forwardTargets.contains(g.groupId)) {
                        new StringBuilder("addToForwardList groupId= ").append(g.groupId);

                        forwardTargets.add(g.groupId);
                    }

                }

            }
        if (list != null) {
            for (final UserProfile user : list) {
                if (getGroupByServiceId(user.userId).groupId == 0) {
                    if (!forwardTargets.contains(user.userId)) {
                        new StringBuilder("addToForwardList userId= ").append(user.userId);

                        forwardTargets.add(user.userId);
                    }
                }

            }
        }

    }

    /**
     * Clears the list in place, so callers holding getForwardList's result see it empty.
     */
    public static void clearForwardList() {
        if (forwardTargets != null) {
            forwardTargets.clear();
        }
    }

    public static List<Object> getForwardList() {
        return forwardTargets;
    }

    /** A new forward search starts from an empty list. */
    public static void resetSearch() {
        clearForwardList();
    }

    /** The forward sheet's paged search: one page of pageSize chats and contacts matching filter. */
    public static void searchChats(int page, int pageSize, String filter, ForwardListCallback callback) {
        loadFilteredPage(page, pageSize, filter, callback);
    }

    /** The forward sheet is done with its targets. */
    public static void clearSelection() {
        clearForwardList();
    }

    /** Marks the open chat read up to upToId, on the calling thread: the chat's load that follows reads its badge. */
    public static void markReadUpTo(long upToId) {
        markRead(getCurrentGroupId(), upToId, false);
    }

    /**
     * Remembers where the chat was left; the list is scrolled back to a message with the first
     * visible row's top offset. The visible message ids are not kept.
     */
    public static void saveScrollState(long groupId, long firstVisibleId, long lastVisibleId, int offset) {
        getGroup(groupId).scrollOffset = offset;
    }

    /** The chat was seen up to its last message, with nothing left unread. */
    public static void updateLastVisit(long groupId) {
        // Example: a last message with server id 120 records the visit as updateLastVisit(groupId,
        // 120, 120, 0).
        long lastId = getGroup(groupId).lastMessage.serverId;
        updateLastVisit(groupId, lastId, lastId, 0);
    }

    private static void applyMessageToGroup(final long groupId, final ChatMessage message, final boolean updateLast, final boolean refreshGroup, final boolean setNotify) {
        if (groupId != 0) {
            getGroupAsync(Long.valueOf(groupId), new GroupListener() {
                @Override
                public void onError(HttpResponse response) {
                }

                @Override
                public void onGroupLoaded(GroupInfo2 group) {
                    copyLastMessage(group, message);
                    notifyChatroomChanged(groupId, setNotify, refreshGroup, updateLast);
                }
            });
        }
    }

    /**
     * A non-broadcast message update, run on workerThread rather than the controller thread.
     */
    private static void queueMessageWork(final ChatMessage message) {
        TaskThreads.workerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageManager.updateMessage(message, message.groupId, false);
            }
        }, 0);
    }

    /**
     * The callers run this at once on the controller thread, so the sort and event happen inside
     * the task already posted there.
     */
    private static Runnable sortTask(long groupId, boolean setNotify, boolean updateLast) {
        return () -> sortChatrooms(setNotify, groupId, updateLast);
    }

    private static void queueGroupMessageWork(final int index, final ChatMessage message, final GroupInfo2 group, final boolean setNotify) {
        TaskThreads.workerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index >= 0) {
                    copyLastMessage(group, message);
                }
                notifyChatroomChanged(group.groupId, setNotify, true, false);
            }
        }, 0);
    }

    /**
     * Messages deleted on the server ("delete" with an id list): each becomes a deleted message.
     */
    public static void removeMessages(JSONArray serverIds, long groupId) {
        // optLong gives 0 for an entry that is not a number, so such an entry yields a message
        // with server id 0.
        for (int i = 0; i < serverIds.length(); i++) {
            ChatMessage message = new ChatMessage();
            message.groupId = groupId;
            message.setServerId(serverIds.optLong(i));
            MessageManager.deleteMessage(message);
        }
    }

    /**
     * A chat by its join hash (ConstantValues.HASH) or its identifier (ConstantValues.IDENTIFIER), from memory or the
     * database; a new GroupInfo2 (group id 0) when there is none.
     */
    public static GroupInfo2 findChat(int kind, String value) {
        // Any kind other than ConstantValues.HASH is looked up as an identifier.
        return getGroupByKey(kind == ConstantValues.HASH ? LookupKind.HASH : LookupKind.IDENTIFIER, value);
    }

    /**
     * An edited message: the chat row follows it when it is the last one.
     */
    public static void updateLocal(ChatMessage message) {
        queueMessageUpdate(message.groupId, message, false);
    }

    /** The own user's role in the group: 2 owner, 1 admin, 0 member. */
    public static Integer getGroupRole(long... groupId) {
        // The first id is read without a length check, so a call with no id throws
        // ArrayIndexOutOfBoundsException. countMembers below has the same rule.
        return getGroup(groupId[0]).role;
    }

    public static int countMembers(long... groupId) {
        return getGroup(groupId[0]).memberCount;
    }

    /**
     * Whether the channel shows ads ("groupAds").
     */
    public static void setAdsEnabled(final long groupId, final boolean enabled) {
        // Memory is updated at once, and the database write always goes to dbThread.
        getGroup(groupId).hasAds = enabled;
        TaskThreads.dbThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageDatabase.setAdsEnabled(groupId, enabled);
            }
        }, 0);
    }

    /**
     * The open chat.
     */
    public static GroupInfo2 settings() {
        // With no chat open this is getGroup(0), which always returns a new, unstored empty chat.
        return getGroup(currentGroupId);
    }

    public static long getChatId() {
        return currentGroupId;
    }

    public static long getActiveChatId() {
        return currentGroupId;
    }

    public static void setChatMuted(long groupId, boolean muted) {
        // Goes through setPinned, which sets the muted flag and moves the chat out of or back into
        // category 0.
        setPinned(groupId, muted);
    }

    public static void setChatDeleted(long groupId) {
        // Passing true makes the database delete run on dbThread.
        deleteChatroom(groupId, true);
    }

    /** The chat ids of the selected category (the chat list on screen). */
    public static List<Long> getSelectedIds() {
        return getCategoryList(CategoryManager.getSelectedCategoryId());
    }

    /** Places each of the chats in the category by its rule (folder 1: the other chats with a badge). */
    public static void applyFolder(long categoryId, List<Long> groupIds) {
        // Iterates a copy of groupIds, so an add to the same list during placement cannot break
        // the loop. No flag is passed, so no badge is updated.
        synchronized (groupIds) {
            for (Long groupId : new ArrayList<>(groupIds)) {
                addToChatroomList(getGroup(groupId), categoryId);
            }
        }
    }

    /** Whether the open chat had unread messages as it was opened. */
    public static boolean hasUnread;

    public static void setHasUnread(boolean unread) {
        hasUnread = unread;
    }

    /** The service chat was left with this message seen last: as updateLastVisit, nothing left unread. */
    public static void saveLastVisible(long groupId, long lastVisibleId) {
        updateLastVisit(groupId, lastVisibleId, lastVisibleId, 0);
    }

    /** Without membership (the server answered 403) the chat is temporary and offers to join. */
    public static void setMembership(long groupId, boolean... member) {
        // true gives state 0. false or no argument gives state 1.
        getGroup(groupId).setState(member.length > 0 && member[0] ? 0 : 1);
        notifyChatroomChanged(groupId, false, true, true);
    }

    /**
     * A receipt changed a chat that isn't open: its badge is again the peer's messages not yet read, as the store
     * counts them once the messages before it are stored (the receipt's 1 is not read).
     */
    public static void setChatUnread(long count, final long groupId) {
        // On dbThread the chat's badge is set to the unread count the database reports now. The
        // count argument is not what is applied.
        TaskThreads.dbThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                BadgeUtil.updateBadge(getGroup(groupId), null, MessageDatabase.getUnreadCount(groupId), true);
                notifyChatroomChanged(groupId, false, true, true);
            }
        }, 0);
    }

    /**
     * The server removed the chat or gave it back; the list shows the change.
     */
    public static void setRemoved(long groupId, boolean removed) {
        getGroup(groupId).removed = removed;
        notifyChatroomChanged(groupId, false, true, true);
    }

    /**
     * A page of the chat list (ConversationListFragment): as loadPage.
     */
    public static void loadConversations(int page, byte pageSize, long categoryId) {
        // The byte page size is widened to int. Example: 30 stays 30.
        loadPage(page, pageSize, categoryId);
    }

    public static GroupInfo2 getChat(long groupId) {
        return getGroup(groupId);
    }

    public static void removeChat(long groupId, boolean... vararg) {
        deleteChatroom(groupId, vararg);
    }

    /** The private chat with this user shows the given avatar; null clears it. */
    public static void updateChatAvatar(int userId, String avatarUri, String thumbAvatarUri) {
        // Only users with a private chat get a change, and it is written to the database on
        // dbThread.
        GroupInfo2 g = getGroupByServiceId(userId);
        if (g.groupId != 0)
            setAvatarInfo(g.groupId, 0L, avatarUri, thumbAvatarUri, true);
    }

    /** serverId is not read, as in setAvatarInfo. */
    public static void setAvatar(long groupId, String serverId, String avatarUri, String thumbAvatarUri, boolean... vararg) {
        // vararg must hold at least one flag, because setAvatarInfo reads vararg[0].
        setAvatarInfo(groupId, 0L, avatarUri, thumbAvatarUri, vararg);
    }

    public static void loadGroupInfo(long chatId, int count, GroupListener callback) {
        loadGroupUsers(chatId, count, callback);
    }

    /** Asks the server for the chat's info, also when the chat is in memory. */
    public static void requestGroupInfo(Long gid, GroupListener listener) {
        // Asks with a user count of 0.
        loadGroupInfo(gid, 0, listener);
    }

    /** The open chat groupId, just left, is opened again with message stored as its newest one. */
    public static void reloadChat(long groupId, ChatMessage message, boolean mine, boolean updateLast) {
        // The insert is queued on the controller thread, and the open request is posted right
        // after it is queued.
        queueMessageInsert(groupId, message, updateLast, false);
        SmsApp.getImageLoader().post(new ChatOpenRequest(groupId, 0L));
    }

    public static GroupInfo2 getChatroom(long groupId) {
        return getGroup(groupId);
    }

    /**
     * Blocks or unblocks the user of a private chat here (the server is told by MqttCommands.setBlocked).
     */
    public static void setBlocked(long groupId, final boolean blocked) {
        // The user is the chat's avatarType. The in-memory blacklist changes at once, and the
        // database follows on dbThread.
        final int userId = getGroup(groupId).avatarType;
        if (blocked) {
            BlackListController.Companion.getInstance().blacklist.add(userId);
        } else {
            BlackListController.Companion.getInstance().blacklist.remove(userId);
        }
        TaskThreads.dbThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (blocked) {
                    MessageDatabase.addBlockedUser(userId);
                } else {
                    MessageDatabase.deleteBlockedUser(userId);
                }
            }
        }, 0);
    }

    /**
     * Hears a page of chat ids as a change of the list (ComposeServiceFragment's quick-conversation panel).
     */
    public interface ChatRoomChanges extends IdListCallback {
        /**
         * Reports how many ids changed, which ids, and whether the change should show at once.
         */
        void onChanged(int changes, List<Long> affectedIds, boolean immediate);

        @Override
        default void onResult(List<Long> ids) {
            // A null page reports 0 changes with null ids. immediate is always true here.
            onChanged(ids == null ? 0 : ids.size(), ids, true);
        }
    }

    /**
     * A page of chat ids, newest first, as loadPageSorted (the quick-conversation panels).
     */
    public static void loadChatrooms(int page, int pageSize, long categoryId, IdListCallback callback) {
        loadPageSorted(page, pageSize, categoryId, callback);
    }

    public static void loadUserIds(int page, long pageSize, long categoryId, IdListCallback callback) {
        // The long page size is cast to int before the load.
        loadPageSorted(page, (int) pageSize, categoryId, callback);
    }

    /**
     * A chat answered from its notification: read up to its last message.
     */
    public static void setLastMessageId(long groupId, long serverId) {
        // Posted to the controller thread and not forced, so the usual range check in
        // markReadInternal applies.
        markReadUpTo(groupId, serverId);
    }

    /**
     * A chat put into a category of the chat list; the list shows it there.
     */
    public static void moveToCategory(long categoryId, long groupId) {
        // CategoryManager records the membership, and the chat row is then refreshed and
        // re-sorted.
        CategoryManager.addToCategory(categoryId, groupId);
        notifyChatroomChanged(groupId, false, true, true);
    }

    /**
     * A message of the open chat was removed: the chat row shows its new last message.
     */
    public static void refreshChatPreview(long groupId, ChatMessage lastMessage, boolean wasLast, boolean notify) {
        queueMessageUpdate(groupId, lastMessage, notify);
    }

    /**
     * The chat's last message was deleted (MediaExplorerFragment): the chat's last message id moves
     * to the newest message left, and the chat row is refreshed; notify is handed on as setNotify.
     */
    public static void updateLastMessage(long groupId, ChatMessage deleted, boolean notify) {
        // The database's last server id is fixed on the caller's thread before the list is
        // notified.
        MessageDatabase.updateLastServerId(groupId);
        notifyChatroomChanged(groupId, notify, true, true);
    }

    /** Whether the open chat is shown (its messages are read as they load). */
    public static boolean isSyncEnabled() {
        return isEnabled();
    }

    /**
     * The open chat has messages that came while the screen was off and are not read yet.
     */
    public static boolean hasPendingChat() {
        // Reads the currentGroup field directly instead of looking the chat up again.
        return getCurrentGroup().unreadCount > 0;
    }

    /**
     * The chat was read when the screen came on (state 1): its unread count goes and the list shows it.
     */
    public static void updateState(long state, long groupId) {
        if (state == 1L) {
            // Only state 1 clears the count. Any other state does nothing.
            getGroup(groupId).unreadCount = 0;
            notifyChatroomChanged(groupId, false, true, true);
        }
    }

    /** The messages still waiting to be sent. */
    public static int getPendingCount() {
        return MessageDatabase.getPendingCount();
    }

    /** The chat list's menu: 2 a group, 1 a channel, 0 a chat with one person. */
    public static int getChatType(long groupId) {
        GroupInfo2 g = getGroup(groupId);
        // The channel flag is checked first, so a chat marked as both channel and group reports 1.
        return g.isChannel ? 1 : g.isGroup ? 2 : 0;
    }

    /** Another screen opens over the chat (a contact to add): as setEnabled. */
    public static void setContactMode(boolean enable) {
        setEnabled(enable);
    }

    /** The private chat with this user (getGroupByServiceId): the forward sheet's contacts are picked by user id. */
    public static GroupInfo2 getByLocalId(int userId) {
        return getGroupByServiceId(userId);
    }

    /**
     * The chat groupId is about to open (resetCurrentGroup undoes it): it becomes the current chat, with userId
     * its private chat's user (GroupInfo2.avatarType). The last argument is not read.
     */
    public static void prepareChat(long groupId, long lastVisitId, int userId, int unread) {
        // currentGroup comes from getGroup, so an unknown id makes the open chat an empty object
        // with group id 0, while currentGroupId still holds the id given.
        currentGroupId = groupId;
        currentGroup = getGroup(groupId);
        currentUserId = userId;
        ChatroomManager.lastVisitId = lastVisitId;
        draftLocked = false;
    }

    private static final ChatroomManager instance = new ChatroomManager();

    /** Read by the chat cells' media builders before they size a new view; nothing sets them. */
    public boolean active;
    /**
     * Set by nothing shown here. Like active, it defaults to false.
     */
    public boolean debugMode;

    public static ChatroomManager getInstance() {
        return instance;
    }

    /** The open chat's id. */
    public long getChatroomId() {
        return currentGroupId;
    }

    /** The open chat. */
    public static GroupInfo2 getChatroom() {
        return settings();
    }

    /** The user of the open private chat (avatarType), whose id picks the avatar colour. */
    public static int getPeerId() {
        return settings().avatarType;
    }

    /** This user's role in the chat given, else in the open chat: 2 owner, 1 admin, 0 member. */
    public static int getMemberRoleCount(long... groupId) {
        // Example: with no argument the open chat's role is returned, and getMemberRoleCount(42)
        // returns chat 42's role.
        return (groupId.length > 0 ? getGroup(groupId[0]) : settings()).role;
    }

    /** The chat's history is cleared up to serverId (lastMessage: the chat's last message, GroupInfo2.draft). */
    public static void updateLastServerId(ChatMessage lastMessage, long serverId) {
        MessageManager.deleteMessagesUpTo(lastMessage, serverId, null);
    }

    /** As deleteChatroom: true deletes from the database on dbThread. */
    public static void setChatDeleted(long groupId, boolean async) {
        // true deletes on dbThread and false on the caller's thread. The in-memory removal happens
        // either way.
        deleteChatroom(groupId, async);
    }

    /**
     * This user leaves the group groupId: with publish set, the server is told ("groupLeave") and answers
     * callback.
     */
    public static void groupLeft(ChatroomManager manager, long groupId, boolean publish, CallbackListener callback) {
        // Does nothing unless publish is set and the group id is positive. A JSONException from
        // leaveGroup is logged under "groupLeft".
        if (!publish || groupId <= 0) return;
        try {
            MqttCommands.getInstance().leaveGroup(callback, groupId);
        } catch (JSONException e) {
            EventLogger.logEvent("groupLeft", e.toString());
        }
    }
}

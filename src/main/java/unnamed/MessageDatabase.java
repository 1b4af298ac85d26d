/*
 * Wraps one SQLite database behind static methods, grouped by table. The tables hold messages,
 * chatrooms, favourites folders, hashtags, chat-list categories, users and group members, link
 * previews, id lists, the profile gallery and sticker packs. getInstance must run before any
 * query, because it opens the writable database into the static handle they all use; close clears
 * both the handle and the instance. Reads turn rows into app objects, and some pass them on to
 * ChatroomManager or ContactController. Many writes are upserts, and several state, count and
 * last-id updates only let the stored value grow.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's SQLite store: messages, chatrooms, services, users, group members and stickers. The schema is created
 * when the app opens it (getInstance). The static handle {@link #database} is what the rest of the code queries.
 * Message states: -5 new, -4 draft, -2 sending, -1 failed, 1 sent, 2 delivered, 3 seen, 6 unread.
 */
public final class MessageDatabase {
    /**
     * Null before getInstance and after close; every query and write below dereferences it.
     */
    public static SQLiteDatabase database;
    private static MessageDatabase instance;
    /**
     * Each chatroom row, plus its service's thumbnail, background and type, plus the columns of
     * its last message, matched on the chat's last_message_id within the same chat. The LEFT JOINs
     * keep chats that have no stored last message or no service; those joined columns then come
     * back null. The aliases are the names readChatroom reads.
     */
    private static final String CHATROOM_QUERY = "SELECT chatroom.*, service.thumb_avatar sThumbAvatar, service.background sBackground,"
            + " service.type sType, service.send_type sSendType, message.date date, message.body body, message.data_type data_type,"
            + " message.state state, message.type mType, message.user_id sender FROM chatroom"
            + " LEFT JOIN message ON chatroom.last_message_id = message.server_id AND chatroom.group_id = message.chatroom_id"
            + " LEFT JOIN service ON chatroom.service_id = service.service_id";

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Creates or opens the file messages.db at schema version 1; the helper calls onCreate
            // only when the file is created.
            super(context, "messages.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, chatroom_id INTEGER, server_id INTEGER DEFAULT 0,"
                    + " user_id INTEGER, date INTEGER, type INTEGER, data_type TEXT, reply_id INTEGER DEFAULT 0, forward TEXT,"
                    + " state INTEGER, body TEXT, uri TEXT, reply_keyboard TEXT, inline_keyboard TEXT, form TEXT, ads INTEGER DEFAULT 0,"
                    + " opengraph TEXT, edited INTEGER DEFAULT 0, upload_id INTEGER DEFAULT 0, view_count INTEGER DEFAULT 0, liked INTEGER DEFAULT 0,"
                    + " folder_id INTEGER DEFAULT 0, like_count INTEGER DEFAULT 0)");
            // Serves the lookups by chat and server id that most message queries and updates
            // filter on.
            db.execSQL("CREATE INDEX message_chat ON message (chatroom_id, server_id)");
            // A partial unique index: among sent rows (state above 0) with a server id, each chat
            // holds a server id at most once. Unsent rows and rows with server id 0 may repeat.
            db.execSQL("CREATE UNIQUE INDEX message_server ON message (chatroom_id, server_id) WHERE server_id > 0 AND state > 0");
            db.execSQL("CREATE TABLE chatroom (group_id INTEGER PRIMARY KEY, user_id INTEGER DEFAULT 0, last_message_id INTEGER DEFAULT 0,"
                    + " last_read_id INTEGER DEFAULT 0, deleted_to INTEGER DEFAULT 0, title TEXT, background TEXT, avatar_uri TEXT,"
                    + " thumb_avatar_uri TEXT, is_group INTEGER DEFAULT 0, is_channel INTEGER DEFAULT 0, member_count INTEGER DEFAULT 0,"
                    + " is_mute INTEGER DEFAULT 0, service_id INTEGER DEFAULT 0, identifier TEXT, access INTEGER DEFAULT 0, hash TEXT,"
                    + " description TEXT, tags TEXT, draft TEXT, is_locked INTEGER DEFAULT 0, pinned_message_id INTEGER DEFAULT 0,"
                    + " role INTEGER DEFAULT 0, last_visit_id INTEGER DEFAULT 0, badge INTEGER DEFAULT 0, group_index INTEGER DEFAULT 0,"
                    + " ads INTEGER DEFAULT 0, level INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE service (service_id INTEGER PRIMARY KEY, title TEXT, description TEXT, thumb_avatar TEXT,"
                    + " avatar TEXT, background TEXT, type INTEGER DEFAULT 0, send_type TEXT, member_count INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE sticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, title TEXT, description TEXT,"
                    + " cover TEXT, embed TEXT, installed INTEGER DEFAULT 0, position INTEGER DEFAULT 0, updated INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE user (user_id INTEGER, mobile TEXT, nickname TEXT, contact_name TEXT, username TEXT,"
                    + " description TEXT, last_seen INTEGER DEFAULT 0, blocked INTEGER DEFAULT 0, is_me INTEGER DEFAULT 0, avatar_url TEXT,"
                    + " avatar_path TEXT)");
            // A registered user is unique by id; a row with user_id 0 is a phone-book number only
            // and is unique by mobile instead (next index).
            db.execSQL("CREATE UNIQUE INDEX user_key ON user (user_id) WHERE user_id <> 0");
            db.execSQL("CREATE UNIQUE INDEX user_number ON user (mobile) WHERE user_id = 0");
            db.execSQL("CREATE TABLE category (category_id INTEGER PRIMARY KEY, title TEXT, archived INTEGER DEFAULT 0,"
                    + " type INTEGER DEFAULT 1, position INTEGER DEFAULT 0)");
            // One row per category and item; the composite key lets addMessagesToCategory's
            // CONFLICT_IGNORE skip an item already filed.
            db.execSQL("CREATE TABLE category_item (category_id INTEGER, item_id INTEGER, PRIMARY KEY (category_id, item_id))");
            db.execSQL("CREATE TABLE search (query TEXT PRIMARY KEY, date INTEGER)");
            db.execSQL("CREATE TABLE folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            // phone-book entries by number; AddContactFragment revives a soft-deleted one
            db.execSQL("CREATE TABLE contact (number TEXT PRIMARY KEY, local_name TEXT, deleted INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE hashtag (tag TEXT PRIMARY KEY, count INTEGER DEFAULT 0)");
            // A user can be a member of a group only once; saves with CONFLICT_REPLACE overwrite
            // the whole row, flags included.
            db.execSQL("CREATE TABLE member (group_id INTEGER, user_id INTEGER, is_admin INTEGER DEFAULT 0, is_owner INTEGER DEFAULT 0,"
                    + " PRIMARY KEY (group_id, user_id))");
            db.execSQL("CREATE TABLE sticker_item (id TEXT PRIMARY KEY, name TEXT, emoji TEXT, seq INTEGER DEFAULT 0,"
                    + " static_json TEXT, animate_json TEXT, config TEXT)");
            // One stored JSON id list per update time, read back by loadIdList with the same key.
            db.execSQL("CREATE TABLE id_list (updated INTEGER PRIMARY KEY, json TEXT)");
            db.execSQL("CREATE TABLE opengraph (url TEXT PRIMARY KEY, title TEXT, description TEXT, image TEXT, favicon TEXT)");
            db.execSQL("CREATE TABLE gallery (_id TEXT PRIMARY KEY, user_id INTEGER, path TEXT, type TEXT, caption TEXT, is_avatar TEXT,"
                    + " likes INTEGER DEFAULT 0, date INTEGER DEFAULT 0, thumbnails TEXT, liked INTEGER DEFAULT 0, url TEXT, filename TEXT,"
                    + " download_id INTEGER DEFAULT 0, upload_id TEXT, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE gallery_user (user_id INTEGER PRIMARY KEY, media_count INTEGER DEFAULT 0, has_avatar INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Opens the database once; later calls return the same instance whatever context they pass.
     * The helper gets the application context, so it never keeps the caller's context.
     */
    public static synchronized MessageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDatabase();
            database = new Helper(context.getApplicationContext()).getWritableDatabase();
        }
        return instance;
    }

    /**
     * Loads every stored chatroom into ChatroomManager (category 2 holds them all), so the chat list has its data.
     */
    public static void prepare() {
        // No filters (zeros and empty strings) and no page size, so every stored chatroom goes
        // into category 2 and not to the forward list; the returned id list is dropped.
        loadChatrooms(0, 0, 0, 2L, "", "", "", 0, null, false);
    }

    public static void close() {
        // After closing, the instance is cleared too, so the next getInstance opens the file again
        // rather than return a closed handle.
        if (database != null) {
            database.close();
        }
        database = null;
        instance = null;
    }

    // ---- messages

    public static void insertMessage(String opengraph, ChatMessage message, int userId, String body, long date, long chatroomId, int type,
            String dataType, long serverId, long replyId, String replyKeyboard, String inlineKeyboard, String forward, String form, int state,
            boolean ads, MessageListener callback) {
        // Runs InsertMessageTask at once on the calling thread, through run and not a new thread,
        // so the caller waits for the write.
        new InsertMessageTask(instance, opengraph, userId, date, chatroomId, type, dataType, serverId, replyId, forward, state, body, message,
                replyKeyboard, inlineKeyboard, form, ads, callback).run();
    }

    public static void saveMessage(ChatMessage message, MessageListener callback) {
        // Maps the message's fields onto the columns: messageSender.id to user_id, data to body,
        // sentTime to date, viewType to type and type to data_type; readMessage reverses the same
        // mapping.
        insertMessage(message.openGraph, message, message.messageSender.id, message.data, message.sentTime, message.groupId, message.viewType,
                message.type, message.serverId, message.replyId, message.replyKeyboard, message.inlineKeyboard, message.forward, message.form,
                message.getState(), message.isAd, callback);
    }

    public static void insertMessages(List<ChatMessage> messages) {
        // One transaction for the whole list: if any insert throws, endTransaction runs without
        // setTransactionSuccessful and every insert of the list is rolled back.
        database.beginTransaction();
        try {
            for (ChatMessage message : messages) {
                // A message whose server id is already stored for its chat, in any state, is
                // skipped, so a page fetched again adds no duplicates; messages with server id 0
                // are always inserted.
                if (message.serverId > 0 && getMessage(message.groupId, message.serverId, false, false) != null) {
                    continue;
                }
                saveMessage(message, null);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static ChatMessage readMessage(Cursor cursor) {
        ChatMessage message = new ChatMessage();
        message.localId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        message.groupId = cursor.getLong(cursor.getColumnIndexOrThrow("chatroom_id"));
        message.setServerId(cursor.getLong(cursor.getColumnIndexOrThrow("server_id")));
        message.messageSender.id = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
        message.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
        message.viewType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        message.type = cursor.getString(cursor.getColumnIndexOrThrow("data_type"));
        message.replyId = cursor.getLong(cursor.getColumnIndexOrThrow("reply_id"));
        message.forward = cursor.getString(cursor.getColumnIndexOrThrow("forward"));
        message.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
        // The body column fills both data and metadata.
        message.metadata = message.data = cursor.getString(cursor.getColumnIndexOrThrow("body"));
        message.contentUri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
        message.replyKeyboard = cursor.getString(cursor.getColumnIndexOrThrow("reply_keyboard"));
        message.inlineKeyboard = cursor.getString(cursor.getColumnIndexOrThrow("inline_keyboard"));
        message.form = cursor.getString(cursor.getColumnIndexOrThrow("form"));
        message.isAd = cursor.getInt(cursor.getColumnIndexOrThrow("ads")) > 0;
        message.openGraph = cursor.getString(cursor.getColumnIndexOrThrow("opengraph"));
        message.editTime = cursor.getLong(cursor.getColumnIndexOrThrow("edited"));
        message.setDownloadId(cursor.getInt(cursor.getColumnIndexOrThrow("upload_id")));
        message.viewCount = cursor.getInt(cursor.getColumnIndexOrThrow("view_count"));
        message.liked = cursor.getInt(cursor.getColumnIndexOrThrow("liked"));
        message.favoriteFolderId = cursor.getLong(cursor.getColumnIndexOrThrow("folder_id"));
        message.likeCount = cursor.getInt(cursor.getColumnIndexOrThrow("like_count"));
        // Runs last, so it sees every column already read into the message.
        MessageManager.markKeyboardOrForm(message);
        return message;
    }

    private static List<ChatMessage> queryMessages(String selection, String[] args, String order) {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        // Selects every column; order is passed into the query as it stands, so callers add LIMIT
        // to it.
        Cursor cursor = database.query("message", null, selection, args, null, null, order);
        try {
            while (cursor.moveToNext()) {
                list.add(readMessage(cursor));
            }
        } finally {
            // Closed in finally, so a row that fails to read still releases the cursor.
            cursor.close();
        }
        return list;
    }

    private static String[] args(Object... values) {
        // Turns each bind value into a string with String.valueOf: args(5L, 12L) gives {"5",
        // "12"}, and a null becomes "null".
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    /**
     * The message with this server id in the chat; sentOnly leaves out the ones still unsent. Null when none.
     */
    public static ChatMessage getMessage(long groupId, long serverId, boolean loadDraft, boolean sentOnly) {
        // Without sentOnly the unique index does not apply, so several rows may match; the first
        // one the cursor returns is used, in no set order.
        List<ChatMessage> list = queryMessages("chatroom_id = ? AND server_id = ?" + (sentOnly ? " AND state > 0" : ""), args(groupId, serverId), null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static ChatMessage getMessageByLocalId(long localId) {
        List<ChatMessage> list = queryMessages("_id = ?", args(localId), null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<ChatMessage> getMessagesByUploadId(long uploadId) {
        // Every message carrying this transfer id, oldest local id first.
        return queryMessages("upload_id = ?", args(uploadId), "_id");
    }

    public static List<ChatMessage> getMessagesByType(long groupId, String dataType) {
        // One data type in one chat, newest server id first.
        return queryMessages("chatroom_id = ? AND data_type = ?", args(groupId, dataType), "server_id DESC");
    }

    /** The messages of one type in a favourites folder. */
    public static List<ChatMessage> getMessages(long folderId, String dataType) {
        return queryMessages("folder_id = ? AND data_type = ?", args(folderId, dataType), "date DESC");
    }

    /**
     * Outgoing messages not yet confirmed by the server.
     */
    public static List<ChatMessage> getPendingMessages() {
        // Type 2 is the outgoing kind and -2 the sending state; the list is in local-id order,
        // oldest first.
        return queryMessages("type = 2 AND state = -2", null, "_id");
    }

    public static int getPendingCount() {
        return count("SELECT COUNT(*) FROM message WHERE type = 2 AND state = -2", null);
    }

    /**
     * Returns the first column of the first row as an int, or 0 when there is no row. isMuted,
     * isAdsEnabled, findBlockedUser and nextStickerPosition also use it for a single value that is
     * not a count.
     */
    private static int count(String sql, String[] args) {
        Cursor cursor = database.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The long form of count; 0 when the query returns no row.
     */
    private static long number(String sql, String[] args) {
        Cursor cursor = database.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The server's answer to a sent message: its id and time; a message not confirmed before becomes sent (1).
     */
    public static void updateServerId(long localId, long time, long serverId, String forward) {
        ContentValues values = new ContentValues();
        values.put("server_id", serverId);
        values.put("date", time);
        values.put("forward", forward);
        // one transaction, so that no reader sees the server id without the sent state
        database.beginTransaction();
        try {
            database.update("message", values, "_id = ?", args(localId));
            // Only a state at or below 0 (new, draft, sending or failed) becomes sent; a message
            // already delivered or seen keeps its state.
            database.execSQL("UPDATE message SET state = 1 WHERE _id = ? AND state <= 0", new Object[] { localId });
            // The chat is found through the message's own row, and its last_message_id moves only
            // forward: stored 40 and new 42 gives 42, while new 38 leaves 40.
            database.execSQL("UPDATE chatroom SET last_message_id = ? WHERE group_id = (SELECT chatroom_id FROM message WHERE _id = ?)"
                    + " AND last_message_id < ?", new Object[] { serverId, localId, serverId });
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static void raiseState(long groupId, long serverId, int state) {
        // States only rise: the condition state < ? makes a delivered (2) update do nothing to a
        // seen (3) message, so a late receipt cannot lower it.
        database.execSQL("UPDATE message SET state = ? WHERE chatroom_id = ? AND server_id = ? AND state < ?",
                new Object[] { state, groupId, serverId, state });
    }

    public static void markDelivered(long groupId, long serverId) {
        raiseState(groupId, serverId, 2);
    }

    public static void markSeen(long groupId, long serverId) {
        raiseState(groupId, serverId, 3);
    }

    public static void markDeleted(long groupId, long serverId) {
        // Keeps the row as a placeholder with type 8, data_type "deleted" and a null body, unlike
        // deleteMessage, which removes the row.
        ContentValues values = new ContentValues();
        values.put("data_type", "deleted");
        values.put("type", 8);
        values.putNull("body");
        database.update("message", values, "chatroom_id = ? AND server_id = ?", args(groupId, serverId));
    }

    public static void deleteMessage(long groupId, long serverId) {
        database.delete("message", "chatroom_id = ? AND server_id = ?", args(groupId, serverId));
    }

    public static void clearGroupMessages(long groupId) {
        // Removes every message of the chat, unsent ones included; the chatroom row stays.
        database.delete("message", "chatroom_id = ?", args(groupId));
    }

    public static void markMessagesFailed(ArrayList<Long> localIds) {
        // One update per id and no transaction, so ids written before a failure stay failed (-1).
        for (Long localId : localIds) {
            updateMessageStatus(localId, -1);
        }
    }

    public static void updateMessageStatus(long localId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        database.update("message", values, "_id = ?", args(localId));
    }

    /** Stores the id of the message's upload or download (the transfer), which getMessagesByUploadId finds it by. */
    public static void updateTransferState(long groupId, long serverId, long localId, int state) {
        ContentValues values = new ContentValues();
        values.put("upload_id", state);
        if (localId > 0) {
            database.update("message", values, "_id = ?", args(localId));
        } else {
            database.update("message", values, "chatroom_id = ? AND server_id = ?", args(groupId, serverId));
        }
    }

    private static void updateMessage(String column, Object value, String where, String... whereArgs) {
        // Puts value in with the ContentValues type that fits it: null as SQL NULL, a Boolean as 1
        // or 0, any Number widened to long and anything else as its toString. whereArgs are bound
        // as given, so callers first turn ids into strings with args.
        ContentValues values = new ContentValues();
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
        database.update("message", values, where, whereArgs);
    }

    public static void updateViewCount(long groupId, long serverId, int viewCount) {
        // Only raises the count: a stored 120 stays when 100 arrives, so a stale count never
        // lowers it.
        database.execSQL("UPDATE message SET view_count = ? WHERE chatroom_id = ? AND server_id = ? AND view_count < ?",
                new Object[] { viewCount, groupId, serverId, viewCount });
    }

    public static void updateLiked(long groupId, long serverId, boolean liked) {
        // Stored as 1 or 0.
        updateMessage("liked", liked, "chatroom_id = ? AND server_id = ?", args(groupId, serverId));
    }

    public static void updateFolder(long groupId, long serverId, long folderId) {
        updateMessage("folder_id", folderId, "chatroom_id = ? AND server_id = ?", args(groupId, serverId));
    }

    public static void updateUri(long localId, String uri) {
        updateMessage("uri", uri, "_id = ?", args(localId));
    }

    public static void updateUriByUploadId(long uploadId, String uri) {
        updateMessage("uri", uri, "upload_id = ?", args(uploadId));
    }

    public static void updateStateByUri(String uri, int state) {
        // Every message with that uri gets the state, not just one.
        updateMessage("state", state, "uri = ?", uri);
    }

    public static void updateData(long localId, String data) {
        updateMessage("body", data, "_id = ?", args(localId));
    }

    // The forms the first commit's posted tasks call (UpdateMessageFlagTask, UpdateMessageTypeTask,
    // ReplaceMessageTextTask, UpdateTaskNameTask/UpdateSendStatusTask, UpdateSentMessageTask/SetGroupChatTask/ClearGroupChatTask).
    public static void updateMessageFlag(String groupId, String serverId, boolean flagged) {
        // Both ids arrive as strings and are bound unchanged; the flag is stored in the liked
        // column.
        updateMessage("liked", flagged, "chatroom_id = ? AND server_id = ?", groupId, serverId);
    }

    /** The kind of every message with this body. */
    public static void updateMessageType(String body, int type) {
        updateMessage("type", type, "body = ?", body);
    }

    public static void updateMessageContent(long localId, String data) {
        updateData(localId, data);
    }

    public static void updateSendStatus(long localId, int state) {
        // The same single-row state write as updateMessageStatus, through the typed helper.
        updateMessage("state", state, "_id = ?", args(localId));
    }

    /** The file of the message with this upload id got its new name. */
    public static void updateTaskName(long uploadId, String name) {
        updateUriByUploadId(uploadId, name);
    }

    public static void updateSentMessage(long serverId, long time, long localId) {
        // Sets only the server id and the date; the state and the chat's last_message_id stay as
        // they were, unlike updateServerId.
        database.execSQL("UPDATE message SET server_id = ?, date = ? WHERE _id = ?", new Object[] { serverId, time, localId });
    }

    /** Links the chat to the user it is held with; clearGroupChat undoes the link. */
    public static void setGroupChat(long groupId, long userId) {
        updateChatroom(groupId, "user_id", userId);
    }

    public static void clearGroupChat(long groupId, long userId) {
        // Clears the link only while it still points at this user, so a chat linked to someone
        // else since then keeps its link.
        database.execSQL("UPDATE chatroom SET user_id = 0 WHERE group_id = ? AND user_id = ?", new Object[] { groupId, userId });
    }

    public static void updateMessageType(long localId, String data, int state, String dataType) {
        // Replaces body, state and data_type of one row in a single update.
        ContentValues values = new ContentValues();
        values.put("body", data);
        values.put("state", state);
        values.put("data_type", dataType);
        database.update("message", values, "_id = ?", args(localId));
    }

    /**
     * The downloaded copy of a message's file is gone.
     */
    public static void clearLocalFile(long serverId) {
        // Matches on server_id alone, across all chats.
        updateMessage("uri", null, "server_id = ?", args(serverId));
    }

    public static void updateMessageStatusByText(long localId, String data, int state, String text) {
        // Writes state and body of the one row together.
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("body", data);
        database.update("message", values, "_id = ?", args(localId));
    }

    public static void deleteByLocalId(long localId) {
        database.delete("message", "_id = ?", args(localId));
    }

    /**
     * Clears a chat's history up to and including serverId (messages still sending stay), then tells the callback.
     */
    public static void deleteUpTo(ChatMessage message, long serverId, ResultCallback callback) {
        // state > -2 keeps the rows that are sending (-2), drafts (-4) and new (-5); failed (-1)
        // and sent rows up to serverId go.
        database.delete("message", "chatroom_id = ? AND server_id <= ? AND state > -2", args(message.groupId, serverId));
        // deleted_to marks where the history now starts; loadMessages returns only synced rows
        // above it.
        updateChatroom(message.groupId, "deleted_to", serverId);
        if (callback != null) {
            // The callback always gets null, null and false.
            callback.onResult(null, null, false);
        }
    }

    /**
     * An edited message: new data, size, caption, keyboard, form and link preview.
     */
    public static void updateMessageContent(long groupId, String serverId, String data, long fileSize, String description,
            String inlineKeyboard, String form, String openGraph) {
        ContentValues values = new ContentValues();
        values.put("body", data);
        values.put("inline_keyboard", inlineKeyboard);
        values.put("form", form);
        values.put("opengraph", openGraph);
        // edited takes the current time in Unix seconds; serverId arrives as a string and is bound
        // as it stands.
        values.put("edited", System.currentTimeMillis() / 1000);
        database.update("message", values, "chatroom_id = ? AND server_id = ?", new String[] { String.valueOf(groupId), serverId });
    }

    /**
     * The chat's messages of the media kinds (ApiConfig.mediaTypes), newest first; a kind narrows them to one.
     */
    public static List<ChatMessage> getMediaMessages(long groupId) {
        return getMediaMessages(groupId, null);
    }

    public static List<ChatMessage> getMediaMessages(long groupId, String dataType) {
        // With a kind, SQL does the filtering; without one, every message of the chat is read and
        // checked in memory against ApiConfig.mediaTypes.
        if (dataType != null) {
            return getMessagesByType(groupId, dataType);
        }
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        for (ChatMessage message : queryMessages("chatroom_id = ?", args(groupId), "server_id DESC")) {
            if (ApiConfig.mediaTypes.contains(message.type)) {
                list.add(message);
            }
        }
        return list;
    }

    /**
     * A page of the chat's history: count messages before serverId (after it with forward), in id order.
     */
    public static List<ChatMessage> loadMessages(GroupInfo2 group, long serverId, long count, Boolean forward) {
        // A null forward counts as loading backwards.
        boolean after = forward != null && forward;
        // Synced rows must lie past serverId on the chosen side and above the chat's deletedTo.
        // Rows with server id 0 or below (not yet confirmed) match whatever the page.
        String where = "chatroom_id = ? AND ((server_id " + (after ? ">" : "<") + " ? AND server_id > ?) OR server_id <= 0)";
        // Count 0 or less still asks for one row. Backwards, the nearest rows before serverId come
        // newest first: serverId 100 and count 20 give 99 down to 80, if all are stored above
        // deletedTo. Rows sharing a server id fall back on local-id order.
        List<ChatMessage> list = queryMessages(where, args(group.groupId, serverId, group.deletedTo),
                "server_id " + (after ? "ASC" : "DESC") + ", _id " + (after ? "ASC" : "DESC") + " LIMIT " + Math.max(count, 1));
        // Reversing the backwards page leaves every page in ascending order, oldest first.
        if (!after) {
            java.util.Collections.reverse(list);
        }
        return list;
    }

    public static List<ChatMessage> getAllMessages() {
        return queryMessages(null, null, "_id");
    }

    public static int countPendingMessages(long groupId) {
        // The sending count for one chat, with the same type and state as getPendingCount.
        return count("SELECT COUNT(*) FROM message WHERE chatroom_id = ? AND type = 2 AND state = -2", args(groupId));
    }

    public static void hideMessage(long groupId, long serverId) {
        deleteMessage(groupId, serverId);
    }

    public static void deleteChatMessages(long groupId, long serverId) {
        deleteMessage(groupId, serverId);
    }

    public static void updateMessageUrl(long groupId, long localId, String url) {
        updateUri(localId, url);
    }

    public static void clearCachedMessage(long localId) {
        updateUri(localId, null);
    }

    public static void updateLikeCount(long groupId, long serverId, int likeCount) {
        updateMessage("like_count", likeCount, "chatroom_id = ? AND server_id = ?", args(groupId, serverId));
    }

    public static void updateMessageRead(long groupId, long serverId, int state) {
        raiseState(groupId, serverId, state);
    }

    /**
     * The peer got (delivered) or read (seen) every message of this user up to upToId.
     */
    public static void updateDelivery(long groupId, int userId, long upToId) {
        // The bound is inclusive (upToId 50 covers 50), only outgoing synced rows change, and a
        // row already delivered or seen keeps its state.
        database.execSQL("UPDATE message SET state = 2 WHERE chatroom_id = ? AND type = 2 AND server_id > 0 AND server_id <= ? AND state < 2",
                new Object[] { groupId, upToId });
    }

    public static void updateSeen(long groupId, int userId, long upToId) {
        // Lifts outgoing rows to seen from any lower state, delivered included.
        database.execSQL("UPDATE message SET state = 3 WHERE chatroom_id = ? AND type = 2 AND server_id > 0 AND server_id <= ? AND state < 3",
                new Object[] { groupId, upToId });
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getMaxServerId(long groupId) {
        // Counts rows of every state.
        return number("SELECT MAX(server_id) FROM message WHERE chatroom_id = ?", args(groupId));
    }

    /** The chat's newest message id: its row's (as the server gave it) or its newest stored message's. */
    public static long getLastMessageServerId(long groupId) {
        // The larger of the two values; IFNULL turns a missing chat row or an empty chat into 0. A
        // row saying 120 with a newest stored message of 118 gives 120, and a chat unknown to both
        // gives 0.
        return number("SELECT MAX(IFNULL((SELECT last_message_id FROM chatroom WHERE group_id = ?), 0),"
                + " IFNULL((SELECT MAX(server_id) FROM message WHERE chatroom_id = ?), 0))", args(groupId, groupId));
    }

    /** MediaExplorerFragment's name for getLastMessageServerId. */
    public static long getLastMessageId(long groupId) {
        return getLastMessageServerId(groupId);
    }

    public static void updateLastServerId(long groupId) {
        // Sets last_message_id to the newest stored server id even when that is lower than the
        // stored value, unlike the guarded updates; a chat with no messages gets 0.
        database.execSQL("UPDATE chatroom SET last_message_id = (SELECT IFNULL(MAX(server_id), 0) FROM message WHERE chatroom_id = ?)"
                + " WHERE group_id = ?", new Object[] { groupId, groupId });
    }

    /**
     * Incoming messages after the chat's last read id.
     */
    public static int getUnreadCount(long groupId) {
        // Type 1 is the incoming kind; a message with a server id at or below the chat's
        // last_read_id counts as read. Muted chats are counted here.
        return count("SELECT COUNT(*) FROM message JOIN chatroom ON chatroom.group_id = message.chatroom_id WHERE chatroom_id = ?"
                + " AND message.type = 1 AND server_id > chatroom.last_read_id", args(groupId));
    }

    public static int getUnreadCount() {
        // The total over all chats leaves out chats whose is_mute is set.
        return count("SELECT COUNT(*) FROM message JOIN chatroom ON chatroom.group_id = message.chatroom_id"
                + " WHERE message.type = 1 AND server_id > chatroom.last_read_id AND chatroom.is_mute = 0", null);
    }

    public static long getLastSyncTime() {
        // The newest date among messages the server has given an id.
        return number("SELECT MAX(date) FROM message WHERE server_id > 0", null);
    }

    // ---- chatrooms

    private static GroupInfo2 readChatroom(Cursor cursor) {
        GroupInfo2 group = new GroupInfo2();
        group.groupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"));
        // The user_id column is held in avatarType; chatroomValues writes it back from there.
        group.avatarType = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
        // The last message's id comes from the chatroom row; the rest of it comes from the joined
        // message row, which is null for a chat without that message stored.
        group.lastMessage.setServerId(cursor.getLong(cursor.getColumnIndexOrThrow("last_message_id")));
        group.lastMessage.groupId = group.groupId;
        group.lastMessage.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
        group.lastMessage.data = cursor.getString(cursor.getColumnIndexOrThrow("body"));
        group.lastMessage.type = cursor.getString(cursor.getColumnIndexOrThrow("data_type"));
        group.lastMessage.viewType = cursor.getInt(cursor.getColumnIndexOrThrow("mType"));
        group.lastMessage.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
        group.lastMessage.messageSender.id = cursor.getInt(cursor.getColumnIndexOrThrow("sender"));
        group.setLastReadId2(cursor.getLong(cursor.getColumnIndexOrThrow("last_read_id")));
        group.setDeletedTo2(cursor.getLong(cursor.getColumnIndexOrThrow("deleted_to")));
        group.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        group.background = cursor.getString(cursor.getColumnIndexOrThrow("background"));
        group.setUri(cursor.getString(cursor.getColumnIndexOrThrow("avatar_uri")));
        group.setPath(cursor.getString(cursor.getColumnIndexOrThrow("thumb_avatar_uri")));
        group.isGroup = cursor.getInt(cursor.getColumnIndexOrThrow("is_group")) > 0;
        group.isChannel = cursor.getInt(cursor.getColumnIndexOrThrow("is_channel")) > 0;
        group.memberCount = cursor.getInt(cursor.getColumnIndexOrThrow("member_count"));
        group.muted = cursor.getInt(cursor.getColumnIndexOrThrow("is_mute")) > 0;
        group.serviceId = cursor.getInt(cursor.getColumnIndexOrThrow("service_id"));
        // a chat stored without a peer, a group, channel or service chat keeps its own title and avatar; a private chat
        // reads its contact's (GroupInfo2.getTitle)
        group.hasLocalData = group.avatarType == 0 || group.isGroup || group.isChannel || group.serviceId > 0;
        // A service chat without its own background or thumbnail takes the service's; its own
        // values win when set.
        if (group.serviceId > 0) {
            if (TextUtils.isEmpty(group.background)) {
                group.background = cursor.getString(cursor.getColumnIndexOrThrow("sBackground"));
            }
            if (TextUtils.isEmpty(group.getPath())) {
                group.setPath(cursor.getString(cursor.getColumnIndexOrThrow("sThumbAvatar")));
            }
        }
        group.createdBy = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
        group.privacy = cursor.getInt(cursor.getColumnIndexOrThrow("access"));
        group.hash = cursor.getString(cursor.getColumnIndexOrThrow("hash"));
        group.inviteLink = group.hash; // the invite link is the group's hash (LinkResolver)
        group.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        group.tags = cursor.getString(cursor.getColumnIndexOrThrow("tags"));
        group.locked = cursor.getInt(cursor.getColumnIndexOrThrow("is_locked")) > 0;
        group.pinnedMessageId = cursor.getLong(cursor.getColumnIndexOrThrow("pinned_message_id"));
        group.role = cursor.getInt(cursor.getColumnIndexOrThrow("role"));
        // The level column is held in optionalValue.
        group.optionalValue = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
        group.badgeCount = cursor.getInt(cursor.getColumnIndexOrThrow("badge"));
        group.hasAds = cursor.getInt(cursor.getColumnIndexOrThrow("ads")) > 0;
        // unreadCount starts from the stored badge, not from counting messages as getUnreadCount
        // does.
        group.unreadCount = group.badgeCount;
        return group;
    }

    /**
     * Loads chatrooms into ChatroomManager: one by group id, service (user) id, hash or identifier, or a page of
     * pageSize from offset (0 = all), newest first. A filter matches titles (a private chat's: its contact's name); with
     * forForward the rows go to the forward list instead of a category. Returns the ids found, in that order.
     */
    public static List<Long> loadChatrooms(int offset, int pageSize, long groupId, long categoryId, String hash, String identifier,
            String filter, int serviceId, Object listener, boolean forForward) {
        // WHERE 1 lets each filter be added with AND; with every filter off, every chatroom
        // matches.
        StringBuilder where = new StringBuilder(" WHERE 1");
        List<String> values = new ArrayList<String>();
        if (groupId != 0) {
            where.append(" AND chatroom.group_id = ?");
            values.add(String.valueOf(groupId));
        }
        if (serviceId != 0) {
            where.append(" AND ABS(chatroom.user_id) = ? AND chatroom.is_group = 0");
            values.add(String.valueOf(Math.abs(serviceId)));
        }
        if (!TextUtils.isEmpty(hash)) {
            where.append(" AND chatroom.hash = ?");
            values.add(hash);
        }
        if (!TextUtils.isEmpty(identifier)) {
            where.append(" AND chatroom.identifier = ?");
            values.add(identifier);
        }
        if (!TextUtils.isEmpty(filter)) {
            // a private chat is stored without a title: it goes by its contact's name
            where.append(" AND (chatroom.title LIKE ? OR chatroom.is_group = 0 AND chatroom.user_id IN (SELECT user_id FROM user WHERE contact_name LIKE ?))");
            // The filter sits between % signs for a LIKE match, so any % or _ in it also acts as a
            // wildcard.
            values.add("%" + filter + "%");
            values.add("%" + filter + "%");
        }
        // Sorts by the joined last message's date. A chat without one has a NULL date, which
        // SQLite puts after every value in DESC order. pageSize 0 drops LIMIT, and a negative
        // offset becomes 0: offset 40 with pageSize 20 gives the 41st to 60th rows.
        String sql = CHATROOM_QUERY + where + " ORDER BY date DESC" + (pageSize > 0 ? " LIMIT " + pageSize + " OFFSET " + Math.max(offset, 0) : "");
        // A LinkedHashMap keeps the rows in query order, which the returned id list repeats.
        HashMap<Long, GroupInfo2> found = new java.util.LinkedHashMap<Long, GroupInfo2>();
        Cursor cursor = database.rawQuery(sql, values.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                GroupInfo2 group = readChatroom(cursor);
                AppUtils.buildLastMessage(group); // the row's text of its stored last message, as an arriving one builds it
                found.put(group.groupId, group);
            }
        } finally {
            cursor.close();
        }
        // With forForward the rows go to the forward list with an empty profile list; otherwise
        // categoryId picks the category they join.
        if (forForward) {
            ChatroomManager.addToForwardList(found, new ArrayList<UserProfile>());
        } else {
            ChatroomManager.addAllToCategory(found, categoryId);
        }
        return new ArrayList<Long>(found.keySet());
    }

    private static ContentValues chatroomValues(GroupInfo2 g) {
        // Booleans are stored as 1 or 0. The columns last_visit_id, draft and group_index are not
        // in these values.
        ContentValues values = new ContentValues();
        values.put("group_id", g.groupId);
        values.put("user_id", g.avatarType);
        values.put("last_message_id", g.lastMessage.serverId);
        values.put("last_read_id", g.lastReadId);
        values.put("deleted_to", g.deletedTo);
        values.put("title", g.title);
        values.put("background", g.background);
        values.put("avatar_uri", g.getUri());
        values.put("thumb_avatar_uri", g.getPath());
        values.put("is_group", g.isGroup);
        values.put("is_channel", g.isChannel);
        values.put("member_count", g.memberCount);
        values.put("is_mute", g.muted);
        values.put("service_id", g.serviceId);
        values.put("identifier", g.createdBy);
        values.put("access", g.privacy);
        values.put("hash", g.hash);
        values.put("description", g.description);
        values.put("tags", g.tags);
        values.put("is_locked", g.locked);
        values.put("pinned_message_id", g.pinnedMessageId);
        values.put("role", g.role);
        values.put("level", g.optionalValue);
        values.put("badge", g.badgeCount);
        values.put("ads", g.hasAds);
        return values;
    }

    /**
     * Inserts the chatroom or replaces its row; the last message id never moves back.
     */
    public static void saveChatroom(GroupInfo2 g) {
        // A chat with group id 0 is never stored.
        if (g.groupId == 0) {
            return;
        }
        // The stored maximum is read first, so a save carrying an older last message keeps the
        // newer id: stored 120 and incoming 110 leave 120.
        long stored = getLastMessageServerId(g.groupId);
        ContentValues values = chatroomValues(g);
        values.put("last_message_id", Math.max(stored, g.lastMessage.serverId));
        // CONFLICT_REPLACE deletes the old row and inserts the new one, so any column missing from
        // chatroomValues goes back to its default.
        database.insertWithOnConflict("chatroom", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateOrInsertChatroom(long oldGroupId, GroupInfo2 g) {
        // When the chat's id changed, the old chatroom row is deleted and its messages move to the
        // new id before the save.
        if (oldGroupId != 0 && oldGroupId != g.groupId) {
            database.delete("chatroom", "group_id = ?", args(oldGroupId));
            ContentValues values = new ContentValues();
            values.put("chatroom_id", g.groupId);
            database.update("message", values, "chatroom_id = ?", args(oldGroupId));
        }
        saveChatroom(g);
    }

    public static boolean hasChat(long groupId) {
        return count("SELECT COUNT(*) FROM chatroom WHERE group_id = ?", args(groupId)) > 0;
    }

    public static void deleteChatroom(long groupId) {
        // Removes the chat's row and every one of its messages.
        database.delete("chatroom", "group_id = ?", args(groupId));
        database.delete("message", "chatroom_id = ?", args(groupId));
    }

    private static void updateChatroom(long groupId, String column, Object value) {
        // The same type mapping as updateMessage, applied to one chatroom row; a missing row
        // changes nothing.
        ContentValues values = new ContentValues();
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
        database.update("chatroom", values, "group_id = ?", args(groupId));
    }

    public static void updateDraft(long groupId, JSONObject draft) {
        // The draft is stored as its JSON text through toString; a null draft clears the column.
        updateChatroom(groupId, "draft", draft);
    }

    public static void updateLastRead(long groupId, long serverId) {
        updateChatroom(groupId, "last_read_id", serverId);
        updateChatroom(groupId, "badge", 0); // read, the chat is left with no count (ChatroomManager.markReadInternal)
    }

    /**
     * ChatroomManager.setPinned keeps the chat's muted flag, so this stores is_mute.
     */
    public static void setPinned(long groupId, boolean pinned) {
        updateChatroom(groupId, "is_mute", pinned);
    }

    public static boolean isMuted(long groupId) {
        // count returns the is_mute value itself, so a missing chat has no row and gives false.
        return count("SELECT is_mute FROM chatroom WHERE group_id = ?", args(groupId)) > 0;
    }

    public static void setAdsEnabled(long groupId, boolean enabled) {
        updateChatroom(groupId, "ads", enabled);
    }

    public static boolean isAdsEnabled(long groupId) {
        // The ads value itself, as with isMuted.
        return count("SELECT ads FROM chatroom WHERE group_id = ?", args(groupId)) > 0;
    }

    public static void setLocked(long groupId, boolean locked) {
        updateChatroom(groupId, "is_locked", locked);
    }

    public static void updateTitle(long groupId, String title) {
        updateChatroom(groupId, "title", title);
    }

    public static void updateAvatar(long groupId, String avatarUri, String thumbAvatarUri) {
        updateChatroom(groupId, "avatar_uri", avatarUri);
        updateChatroom(groupId, "thumb_avatar_uri", thumbAvatarUri);
    }

    public static void updateAccess(long groupId, String access) {
        // "private" is stored as 1, "public" as 2, and anything else, null included, as 0.
        updateChatroom(groupId, "access", "private".equals(access) ? 1 : "public".equals(access) ? 2 : 0);
    }

    public static void updateRole(long groupId, int role) {
        updateChatroom(groupId, "role", role);
    }

    /** A channel's level for me (owner 2, admin 1), which its info reads from optionalValue. */
    public static void updateLevel(long groupId, Integer level) {
        // A null level stores SQL NULL.
        updateChatroom(groupId, "level", level);
    }

    public static void updateHash(long groupId, String hash) {
        updateChatroom(groupId, "hash", hash);
    }

    public static void updateIdentifier(long groupId, String identifier) {
        updateChatroom(groupId, "identifier", identifier);
    }

    public static void updateDescription(long groupId, String description) {
        updateChatroom(groupId, "description", description);
    }

    public static void updateTags(long groupId, String tags) {
        updateChatroom(groupId, "tags", tags);
    }

    public static void updatePinnedMessage(long groupId, long serverId) {
        updateChatroom(groupId, "pinned_message_id", serverId);
    }

    public static void updateMemberCount(long groupId, int memberCount) {
        updateChatroom(groupId, "member_count", memberCount);
    }

    public static void setGroupIndex(long groupId, int index) {
        updateChatroom(groupId, "group_index", index);
    }

    public static void updateLastVisit(long lastVisitId, long groupId, long lastServerId, int remainUnreads) {
        // badge takes the unread count still left after the visit.
        updateChatroom(groupId, "last_visit_id", lastVisitId);
        updateChatroom(groupId, "badge", remainUnreads);
        // last_message_id moves only forward, as in updateServerId.
        database.execSQL("UPDATE chatroom SET last_message_id = ? WHERE group_id = ? AND last_message_id < ?",
                new Object[] { lastServerId, groupId, lastServerId });
    }

    public static void clearServiceChatroom(int serviceId) {
        // Clears the thumbnail of every chat of the service; readChatroom then falls back to the
        // service's own thumbnail for those chats.
        database.execSQL("UPDATE chatroom SET thumb_avatar_uri = NULL WHERE service_id = ?", new Object[] { serviceId });
    }

    public static void clearLastMessage(long groupId) {
        // Sets 0 directly, so the next saveChatroom takes the newest stored message id again
        // through getLastMessageServerId.
        updateChatroom(groupId, "last_message_id", 0);
    }

    public static void saveGroups(List<GroupInfo2> groups, List<UserProfile> profiles) {
        // Every chat and every profile in one transaction; a throw rolls all of them back.
        database.beginTransaction();
        try {
            for (GroupInfo2 group : groups) {
                saveChatroom(group);
            }
            for (UserProfile profile : profiles) {
                saveContact(profile);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static void updateServiceMemberCount(GroupInfo2 group, int memberCount) {
        updateMemberCount(group.groupId, memberCount);
        // Writes the count both to the chat's row and to its service's row.
        database.execSQL("UPDATE service SET member_count = ? WHERE service_id = ?", new Object[] { memberCount, group.serviceId });
    }

    public static String getChatroomName(long groupId) {
        Cursor cursor = database.rawQuery("SELECT title FROM chatroom WHERE group_id = ?", args(groupId));
        try {
            // Null when the chat is not stored.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void saveChannel(Service2 service) {
        ContentValues values = new ContentValues();
        values.put("service_id", service.serviceId);
        values.put("title", service.name);
        values.put("description", service.description);
        values.put("thumb_avatar", service.iconUrl);
        values.put("avatar", service.url);
        values.put("background", service.background);
        values.put("type", service.mode);
        values.put("send_type", service.sendType);
        values.put("member_count", service.memberCount);
        // A service stored again replaces its row by service_id.
        database.insertWithOnConflict("service", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void saveSearchQuery(String query, Boolean save) {
        // A null or false save, or an empty query, stores nothing; a repeated query replaces its
        // row with the new time in milliseconds.
        if (save != null && save && !TextUtils.isEmpty(query)) {
            ContentValues values = new ContentValues();
            values.put("query", query);
            values.put("date", System.currentTimeMillis());
            database.insertWithOnConflict("search", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * The chat's text messages that contain text, newest first; limit -1 = all.
     */
    public static List<ChatMessage> searchMessages(long groupId, String text, int limit) {
        // Only msgText rows are searched, and a limit of 0 or less leaves out LIMIT.
        return queryMessages("chatroom_id = ? AND data_type = 'msgText' AND body LIKE ?", args(groupId, "%" + text + "%"),
                "server_id DESC" + (limit > 0 ? " LIMIT " + limit : ""));
    }

    /** Text messages that hold the hashtag, newest first: of one chat, or of every chat for chatId -1. */
    public static List<ChatMessage> searchHashtag(String tag, long chatId) {
        // The tag is matched as a substring, so "#cat" also finds "#category".
        if (chatId == -1) {
            return queryMessages("data_type = 'msgText' AND body LIKE ?", args("%" + tag + "%"), "server_id DESC");
        }
        return searchMessages(chatId, tag, -1);
    }

    // ---- favourites folders (a message's folder_id)

    public static ArrayList<NamedId> getGroups() {
        ArrayList<NamedId> list = new ArrayList<NamedId>();
        // Folders in the order they were created.
        Cursor cursor = database.rawQuery("SELECT _id, name FROM folder ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                NamedId folder = new NamedId();
                folder.id = cursor.getLong(0);
                folder.name = cursor.getString(1);
                list.add(folder);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static ArrayList<NamedId> getFolders() {
        return getGroups();
    }

    public static ArrayList<NamedId> getFavoriteFolders() {
        return getGroups();
    }

    public static long insertGroup(NamedId folder) {
        ContentValues values = new ContentValues();
        values.put("name", folder.name);
        // Returns the new row id, or -1 when the insert fails.
        return database.insert("folder", null, values);
    }

    /**
     * Removes the folder; its messages leave it.
     */
    public static void deleteGroup(long folderId) {
        database.delete("folder", "_id = ?", args(folderId));
        // Each message of the removed folder goes back to folder 0.
        updateMessage("folder_id", 0, "folder_id = ?", args(folderId));
    }

    public static void renameGroup(long folderId, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        database.update("folder", values, "_id = ?", args(folderId));
    }

    // ---- hashtags

    public static List<Hashtag> getHashtags() {
        List<Hashtag> list = new ArrayList<Hashtag>();
        // rowid serves as the id that deleteHashtag takes; the most used tags come first.
        Cursor cursor = database.rawQuery("SELECT rowid, tag, count FROM hashtag ORDER BY count DESC", null);
        try {
            while (cursor.moveToNext()) {
                Hashtag hashtag = new Hashtag(cursor.getString(1));
                hashtag.id = cursor.getInt(0);
                hashtag.count = cursor.getInt(2);
                list.add(hashtag);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static void saveHashtags(List<Hashtag> hashtags) {
        for (Hashtag hashtag : hashtags) {
            ContentValues values = new ContentValues();
            values.put("tag", hashtag.tag);
            values.put("count", hashtag.count);
            // A tag's count is replaced, not added to. The replaced row gets a new rowid, so an id
            // read before from getHashtags no longer matches.
            database.insertWithOnConflict("hashtag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static void deleteHashtag(int rowId) {
        database.delete("hashtag", "rowid = ?", args(rowId));
    }

    // ---- chat-list categories

    public static List<ChatCategory> loadCategories() {
        List<ChatCategory> list = new ArrayList<ChatCategory>();
        // Sorted by the position that saveCategories stores.
        Cursor cursor = database.rawQuery("SELECT * FROM category ORDER BY position", null);
        try {
            while (cursor.moveToNext()) {
                ChatCategory category = new ChatCategory();
                category.categoryId = cursor.getLong(cursor.getColumnIndexOrThrow("category_id"));
                category.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                category.archived = cursor.getInt(cursor.getColumnIndexOrThrow("archived")) > 0;
                category.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                category.order = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
                list.add(category);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static void insertCategory(ChatCategory category) {
        ContentValues values = new ContentValues();
        values.put("category_id", category.categoryId);
        values.put("title", category.title);
        values.put("archived", category.archived);
        values.put("type", category.type);
        values.put("position", category.order);
        database.insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores the list in its order: each category's position is its index, which loadCategories sorts by. */
    public static void saveCategories(List<ChatCategory> categories) {
        for (ChatCategory category : categories) {
            category.order = categories.indexOf(category);
            insertCategory(category);
        }
    }

    public static void deleteCategory(long categoryId) {
        database.delete("category", "category_id = ?", args(categoryId));
        // Its filed items go with it.
        clearCategoryMessages(categoryId);
    }

    public static void renameCategory(long categoryId, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        database.update("category", values, "category_id = ?", args(categoryId));
    }

    public static void clearCategoryMessages(long categoryId) {
        database.delete("category_item", "category_id = ?", args(categoryId));
    }

    public static void addMessagesToCategory(long categoryId, List<Long> ids) {
        for (Long id : ids) {
            ContentValues values = new ContentValues();
            values.put("category_id", categoryId);
            values.put("item_id", id);
            // CONFLICT_IGNORE skips an id that the category already holds.
            database.insertWithOnConflict("category_item", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public static void removeMessageFromCategory(long categoryId, long id) {
        database.delete("category_item", "category_id = ? AND item_id = ?", args(categoryId, id));
    }

    public static List<Long> getCategoryMessageIds(long categoryId) {
        List<Long> ids = new ArrayList<Long>();
        // In no set order.
        Cursor cursor = database.rawQuery("SELECT item_id FROM category_item WHERE category_id = ?", args(categoryId));
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    // ---- users and members

    public static void saveContact(UserProfile contact) {
        ContentValues values = new ContentValues();
        values.put("user_id", contact.userId);
        values.put("mobile", contact.mobile);
        values.put("nickname", contact.nickname);
        // The contact's own name is preferred; its fallback name fills in when that is null.
        values.put("contact_name", contact.contactNickname != null ? contact.contactNickname : contact.fallbackName);
        values.put("username", contact.username);
        values.put("description", contact.description);
        values.put("last_seen", contact.expireTime);
        values.put("blocked", contact.blocked);
        // is_me is set only when the id matches our own and is not 0, so no phone-book-only row is
        // marked as us.
        values.put("is_me", ContactController.getInstance().getMyContact().userId == contact.userId && contact.userId != 0);
        // an update keeps the stored avatar columns; a new user is inserted
        int updated = contact.userId != 0 ? database.update("user", values, "user_id = ?", args(contact.userId))
                : contact.mobile != null ? database.update("user", values, "user_id = 0 AND mobile = ?", args(contact.mobile)) : 0;
        // No row was updated, or there is neither an id nor a number, so the user is inserted; a
        // user with id 0 and no number always becomes a new row.
        if (updated == 0) {
            database.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private static UserProfile readUser(Cursor cursor) {
        UserProfile user = new UserProfile(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("nickname")), cursor.getString(cursor.getColumnIndexOrThrow("username")));
        user.mobile = cursor.getString(cursor.getColumnIndexOrThrow("mobile"));
        user.contactNickname = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
        // The fallback name is set from the stored contact name.
        user.fallbackName = user.contactNickname;
        user.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        user.expireTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_seen"));
        user.blocked = cursor.getInt(cursor.getColumnIndexOrThrow("blocked")) > 0;
        user.setAvatarUrl(cursor.getString(cursor.getColumnIndexOrThrow("avatar_url")));
        user.setAvatarPath(cursor.getString(cursor.getColumnIndexOrThrow("avatar_path")));
        return user;
    }

    private static List<UserProfile> queryUsers(String sql, String[] args) {
        List<UserProfile> list = new ArrayList<UserProfile>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(readUser(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static UserProfile loadMyContact() {
        List<UserProfile> list = queryUsers("SELECT * FROM user WHERE is_me = 1", null);
        // The first row marked as us, or null before our profile is saved.
        return list.isEmpty() ? null : list.get(0);
    }

    public static UserProfile loadContact(int userId) {
        List<UserProfile> list = queryUsers("SELECT * FROM user WHERE user_id = ?", args(userId));
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<UserProfile> loadContacts() {
        // mobile IS NOT NULL leaves out users met only in chats, since insertGapContact stores no
        // number.
        return queryUsers("SELECT * FROM user WHERE mobile IS NOT NULL AND is_me = 0 ORDER BY contact_name", null);
    }

    public static List<UserProfile> searchContacts(String term, boolean contactsOnly) {
        // The term is matched anywhere in the name, nickname, username or number.
        String like = "%" + term + "%";
        return queryUsers("SELECT * FROM user WHERE is_me = 0" + (contactsOnly ? " AND mobile IS NOT NULL" : "")
                + " AND (contact_name LIKE ? OR nickname LIKE ? OR username LIKE ? OR mobile LIKE ?) ORDER BY contact_name", args(like, like, like, like));
    }

    /**
     * The contacts seen most recently.
     */
    public static List<UserProfile> getTopContacts() {
        // last_seen is in seconds (updateLastSeen); at most 20 rows.
        return queryUsers("SELECT * FROM user WHERE is_me = 0 AND mobile IS NOT NULL ORDER BY last_seen DESC LIMIT 20", null);
    }

    public static List<UserProfile> getContactsExcept(List<Integer> userIds) {
        List<UserProfile> list = new ArrayList<UserProfile>();
        for (UserProfile user : loadContacts()) {
            // Filtering is done in memory over loadContacts.
            if (!userIds.contains(user.userId)) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * The stored contacts by mobile number.
     */
    public static HashMap<String, UserProfile> getAllContacts() {
        HashMap<String, UserProfile> map = new HashMap<String, UserProfile>();
        for (UserProfile user : loadContacts()) {
            // Two rows with the same number leave the later one in name order.
            map.put(user.mobile, user);
        }
        return map;
    }

    public static UserProfile getContactByNumber(String mobile) {
        List<UserProfile> list = queryUsers("SELECT * FROM user WHERE mobile = ?", args(mobile));
        return list.isEmpty() ? null : list.get(0);
    }

    public static int findChatId(String mobile) {
        UserProfile user = getContactByNumber(mobile);
        // 0 when the number is unknown.
        return user == null ? 0 : user.userId;
    }

    public static UserProfile findUserProfile(String username) {
        List<UserProfile> list = queryUsers("SELECT * FROM user WHERE username = ?", args(username));
        return list.isEmpty() ? null : list.get(0);
    }

    public static void insertContacts(List<UserProfile> users) {
        // All users in one transaction, rolled back together on a throw.
        database.beginTransaction();
        try {
            for (UserProfile user : users) {
                saveContact(user);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The first import of the phonebook (ContactImport): one contact a number, named as in the phonebook, then the
     * import is marked done so that ContactController.syncContacts sends them.
     */
    public static void importContacts(HashMap<Integer, UserProfile> phoneContacts) {
        List<UserProfile> users = new ArrayList<UserProfile>();
        for (UserProfile phoneContact : phoneContacts.values()) {
            // Each number in a phone contact's tags becomes its own row with user id 0, named with
            // the contact's fallback name; saveContact updates a number already stored at id 0
            // rather than add it again.
            for (String mobile : phoneContact.tags) {
                UserProfile user = new UserProfile(mobile, phoneContact.fallbackName);
                user.contactNickname = phoneContact.fallbackName;
                users.add(user);
            }
        }
        insertContacts(users);
        // The flag is set only after insertContacts returns, so a throw there leaves the import
        // undone and not marked.
        Preferences.putValue("SYS_CONTACT_IMPORTED", true);
    }

    /**
     * Puts the stored registered contacts into ContactController's cache after a local sync (ContactSyncLocal); numbers
     * without a user id stay out of the cache, which is keyed by user id.
     */
    public static void refreshDatabase() {
        for (UserProfile user : loadContacts()) {
            if (user.userId > 0) {
                ContactController.getInstance().addContact(user);
            }
        }
    }

    public static void updateContact(String mobile, UserProfile user) {
        // Other rows holding this number, such as its phone-book-only row at id 0, are deleted
        // before the save, so the number ends up on the user's row alone.
        database.delete("user", "mobile = ? AND user_id <> ?", args(mobile, user.userId));
        saveContact(user);
    }

    private static void updateUser(int userId, String column, Object value) {
        // The same type mapping as updateMessage, applied to one user row by id.
        ContentValues values = new ContentValues();
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
        database.update("user", values, "user_id = ?", args(userId));
    }

    /**
     * A user met in a chat (ContactController.addGapContact): kept with the name and username the server tells.
     */
    public static void insertGapContact(int userId, String nickname, String username) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("nickname", nickname);
        values.put("username", username);
        // CONFLICT_IGNORE returns -1 when the user id already exists; then only nickname and
        // username are overwritten, and the number, contact name and avatar stay.
        if (database.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
            updateNameAndUsername(userId, nickname, username);
        }
    }

    public static void updateNameAndUsername(int userId, String nickname, String username) {
        updateUser(userId, "nickname", nickname);
        updateUser(userId, "username", username);
    }

    public static void updateNickname(int userId, String nickname) {
        updateUser(userId, "nickname", nickname);
    }

    public static void updateUsername(int userId, String username) {
        updateUser(userId, "username", username);
    }

    public static void resetContactName(int userId) {
        updateUser(userId, "contact_name", null);
    }

    public static void updateLastSeen(int userId, long lastSeen, boolean online) {
        // An online user gets the current time in seconds; otherwise the given value is stored.
        updateUser(userId, "last_seen", online ? System.currentTimeMillis() / 1000 : lastSeen);
    }

    /**
     * A user's avatar (ContactController keeps it as the first and last "name").
     */
    public static void updateAvatar(int userId, String avatarUrl, String avatarPath) {
        updateUser(userId, "avatar_url", avatarUrl);
        updateUser(userId, "avatar_path", avatarPath);
    }

    /**
     * Stores the own profile after its avatar changed (UploadResponseListener): in the preferences and in its user row.
     */
    public static void refreshProfile() {
        UserProfile me = ContactController.getInstance().getMyContact();
        // Our profile is saved to the preferences first; then our own user row gets its avatar
        // columns.
        ContactController.getInstance().saveMyContact();
        updateAvatar(me.userId, me.getAvatars().avatarUrl, me.getAvatars().avatarPath);
    }

    public static void insertFullContact(int userId, String nickname, String avatarUrl, String avatarPath) {
        // Goes through insertGapContact with a null username, so an existing user's username is
        // set to null as well.
        insertGapContact(userId, nickname, null);
        updateAvatar(userId, avatarUrl, avatarPath);
    }

    public static void updateContacts(List<UserProfile> users) {
        insertContacts(users);
    }

    public static void clearBlockedUsers() {
        // Unblocks every stored user at once.
        database.execSQL("UPDATE user SET blocked = 0");
    }

    public static void addBlockedUser(int userId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("blocked", true);
        // A user not yet stored is inserted with only the id and the blocked flag; a stored user
        // only has blocked set.
        if (database.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
            updateUser(userId, "blocked", true);
        }
    }

    public static void deleteContact(int userId) {
        database.delete("user", "user_id = ?", args(userId));
    }

    /**
     * Ids below 10 are the server's system users.
     */
    public static void clearSystemUsers() {
        database.delete("user", "user_id < 10", null);
    }

    public static void saveGroupUsers(long groupId, List<UserProfile> users) {
        for (UserProfile user : users) {
            saveContact(user);
            ContentValues values = new ContentValues();
            values.put("group_id", groupId);
            values.put("user_id", user.userId);
            // CONFLICT_REPLACE rewrites the whole member row, and these values have no is_owner,
            // so an owner saved here goes back to is_owner 0. The loop runs without a transaction.
            values.put("is_admin", user.isAdmin);
            database.insertWithOnConflict("member", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static void setGroupOwner(long groupId, int userId) {
        // (user_id = ?) is 1 for that user and 0 for every other member, so the group ends with at
        // most one owner, or none if the user is not a member.
        database.execSQL("UPDATE member SET is_owner = (user_id = ?) WHERE group_id = ?", new Object[] { userId, groupId });
    }

    public static void setMemberAdmin(long groupId, int userId, boolean admin) {
        // Stored as 1 or 0 on the one member row; a user who is not a member changes nothing.
        database.execSQL("UPDATE member SET is_admin = ? WHERE group_id = ? AND user_id = ?", new Object[] { admin ? 1 : 0, groupId, userId });
    }

    public static void clearMembers(long groupId) {
        database.delete("member", "group_id = ?", args(groupId));
    }

    public static void clearAdmins(long groupId) {
        database.execSQL("UPDATE member SET is_admin = 0 WHERE group_id = ?", new Object[] { groupId });
    }

    /**
     * Members of a group (only admins with adminsOnly), limit 0 = all.
     */
    public static List<UserProfile> loadMembers(long groupId, boolean adminsOnly, int limit) {
        // The inner join drops members that have no user row; adminsOnly also returns owners. No
        // ORDER BY is given, so a limited list is not in a set order.
        List<UserProfile> list = queryUsers("SELECT user.*, member.is_admin FROM member JOIN user ON user.user_id = member.user_id WHERE group_id = ?"
                + (adminsOnly ? " AND (is_admin = 1 OR is_owner = 1)" : "") + (limit > 0 ? " LIMIT " + limit : ""), args(groupId));
        return list;
    }

    public static List<Integer> getMemberIds(long groupId) {
        List<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = database.rawQuery("SELECT user_id FROM member WHERE group_id = ?", args(groupId));
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * One member row (group, user, admin, owner), replacing the one there was.
     */
    public static void saveMemberJoin(ChatMemberJoin member) {
        ContentValues values = new ContentValues();
        values.put("group_id", member.groupId);
        values.put("user_id", member.userId);
        values.put("is_admin", member.isAdmin);
        values.put("is_owner", member.isOwner);
        // CONFLICT_REPLACE overwrites both flags of an existing membership.
        database.insertWithOnConflict("member", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void saveMember(ChatMemberJoin member) {
        saveMemberJoin(member);
    }

    public static void addMember(ChatMemberJoin member) {
        saveMemberJoin(member);
    }

    public static void removeMember(long groupId, int userId) {
        database.delete("member", "group_id = ? AND user_id = ?", args(groupId, userId));
    }

    /** The group's creator becomes a member and its only owner. */
    public static void addOwner(long groupId, int userId) {
        // The row already marks the creator as admin and owner; setGroupOwner then clears is_owner
        // for every other member.
        saveMemberJoin(new ChatMemberJoin(groupId, userId, true, true));
        setGroupOwner(groupId, userId);
    }

    public static boolean isMember(long groupId, int userId) {
        return count("SELECT COUNT(*) FROM member WHERE group_id = ? AND user_id = ?", args(groupId, userId)) > 0;
    }

    /**
     * A group read again from the server: its stored member rows go, and are stored again from its info (AppUtils.saveGroups loads it).
     */
    public static void syncGroupMembers(long groupId) {
        clearMembers(groupId);
    }

    public static void saveUserMobile(int userId, String mobile) {
        // Only an existing user row gets the number.
        database.execSQL("UPDATE user SET mobile = ? WHERE user_id = ?", new Object[] { mobile, userId });
    }

    /**
     * An edited caption: the stored body of the message.
     */
    public static void updateBody(long groupId, long serverId, String data) {
        ContentValues values = new ContentValues();
        values.put("body", data);
        // The edit time is stamped in Unix seconds, as in updateMessageContent.
        values.put("edited", System.currentTimeMillis() / 1000);
        database.update("message", values, "chatroom_id = ? AND server_id = ?", args(groupId, serverId));
    }

    /**
     * A link preview, replacing the one stored for the same link.
     */
    public static void save(PreviewData data) {
        ContentValues values = new ContentValues();
        values.put("url", data.url);
        values.put("title", data.preview.title);
        values.put("description", data.preview.description);
        values.put("image", data.preview.image);
        values.put("favicon", data.preview.favicon);
        // Keyed by url, so fetching the same link again replaces its preview.
        database.insertWithOnConflict("opengraph", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored preview of a link, or null when it was never fetched.
     */
    public static OpenGraphData getOpenGraphData(String url) {
        Cursor cursor = database.rawQuery("SELECT * FROM opengraph WHERE url = ?", args(url));
        try {
            // Null when the link has no stored preview.
            if (!cursor.moveToFirst()) {
                return null;
            }
            OpenGraphData data = new OpenGraphData();
            data.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            data.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            data.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image"));
            data.favicon = cursor.getString(cursor.getColumnIndexOrThrow("favicon"));
            return data;
        } finally {
            cursor.close();
        }
    }

    /**
     * A message whose media was filed (AppUtils.runOnWorker): stored unless it is already (it has a local id).
     */
    public static void addMessage(ChatMessage message, String mediaType) {
        // A message with a local id above 0 is treated as already stored and left alone.
        if (message.localId <= 0) {
            saveMessage(message, null);
        }
    }

    public static List<ChatMessage> getMessagesBetween(long groupId, long fromServerId, long toServerId) {
        // BETWEEN includes both ends, and rows come in ascending server id order.
        return queryMessages("chatroom_id = ? AND server_id BETWEEN ? AND ?", args(groupId, fromServerId, toServerId), "server_id");
    }

    /**
     * The blocked user's id when the user is stored as blocked, else 0.
     */
    public static long findBlockedUser(int userId) {
        // count returns the user_id column itself, so a blocked user gives its id and anyone else
        // gives 0.
        return count("SELECT user_id FROM user WHERE user_id = ? AND blocked = 1", args(userId));
    }

    public static void insertBlockedUser(int userId) {
        addBlockedUser(userId);
    }

    public static void deleteBlockedUser(int userId) {
        // The user row stays; only the flag is cleared.
        updateUser(userId, "blocked", false);
    }

    /**
     * The users stored as blocked.
     */
    public static List<BlockedUser> getBlockedUsers() {
        List<BlockedUser> ids = new ArrayList<BlockedUser>();
        Cursor cursor = database.rawQuery("SELECT user_id FROM user WHERE blocked = 1", null);
        try {
            while (cursor.moveToNext()) {
                ids.add(new BlockedUser(cursor.getInt(0)));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * The files of one media kind were deleted (cache settings): its messages keep no local file.
     */
    public static void clearCachedMedia(String dataType) {
        // Clears the local file of every message of that kind in every chat.
        database.execSQL("UPDATE message SET uri = NULL WHERE data_type = ?", new Object[] { dataType });
    }

    public static void clearCachedFiles(String dataType) {
        clearCachedMedia(dataType);
    }

    /**
     * A user's status text (ContactController.setStatus).
     */
    public static void addTag(int userId, String tag) {
        updateUser(userId, "description", tag);
    }

    /**
     * The ids of a JsonIdList as JSON, stored under its update time; null when none is stored.
     */
    public static String loadIdList(long lastUpdated) {
        // Looked up by exactly the update time it was saved under.
        Cursor cursor = database.rawQuery("SELECT json FROM id_list WHERE updated = ?", args(lastUpdated));
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void saveIdList(JsonIdList list) {
        ContentValues values = new ContentValues();
        values.put("updated", list.lastUpdated);
        // A set array wins over json, and its toString gives JSON text.
        values.put("json", list.array != null ? list.array.toString() : list.json);
        database.insertWithOnConflict("id_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- profile gallery (a user's pictures and videos, rows of MediaItem2.toContentValues) and its per-user count

    public static void saveMedia(ContentValues values) {
        // The values come ready-made, keyed by _id; an item saved again replaces its row.
        database.insertWithOnConflict("gallery", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void saveGalleryItem(ContentValues values) {
        saveMedia(values);
    }

    public static void deleteGalleryItem(String id) {
        database.delete("gallery", "_id = ?", args(id));
    }

    public static void clearMedia(String userId) {
        database.delete("gallery", "user_id = ?", args(userId));
    }

    /** Before a new avatar is saved, no stored item is the avatar any more. */
    public static void resetAvatarFlags() {
        // The flag is stored as the text 'yes' or 'no'.
        database.execSQL("UPDATE gallery SET is_avatar = 'no' WHERE is_avatar = 'yes'");
    }

    /** The avatar first, then the newest; GalleryFragment shows the first as its header. */
    public static List<MediaItem2> getMediaByUser(String userId) {
        List<MediaItem2> items = new ArrayList<>();
        // is_avatar = 'yes' is 1 for the avatar row, so DESC puts it before every other row.
        Cursor cursor = database.rawQuery("SELECT * FROM gallery WHERE user_id = ? ORDER BY is_avatar = 'yes' DESC, date DESC", args(userId));
        try {
            while (cursor.moveToNext()) {
                MediaItem2 item = new MediaItem2();
                item.id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                item.userId = cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
                item.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                item.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                item.caption = cursor.getString(cursor.getColumnIndexOrThrow("caption"));
                item.isAvatar = cursor.getString(cursor.getColumnIndexOrThrow("is_avatar"));
                item.likes = cursor.getInt(cursor.getColumnIndexOrThrow("likes"));
                item.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                item.thumbnails = cursor.getString(cursor.getColumnIndexOrThrow("thumbnails"));
                item.liked = cursor.getInt(cursor.getColumnIndexOrThrow("liked")) == 1;
                item.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                item.filename = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
                item.downloadId = cursor.getInt(cursor.getColumnIndexOrThrow("download_id"));
                item.uploadId = cursor.getString(cursor.getColumnIndexOrThrow("upload_id"));
                item.width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
                item.height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
                try {
                    // A thumbnail JSON that fails to parse is logged, and the item is still listed
                    // with its state left unset.
                    if (!TextUtils.isEmpty(item.thumbnails))
                        item.state = GalleryUtils.parseThumbnail(new JSONObject(item.thumbnails));
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public static List<MediaItem2> getGalleryItems(String userId) {
        return getMediaByUser(userId);
    }

    /** The count the server last gave for the user's gallery. */
    public static int getMediaCountByUser(String userId) {
        // 0 when the user has no count row.
        return (int) number("SELECT media_count FROM gallery_user WHERE user_id = ?", args(userId));
    }

    public static void updateMediaCount(String userId, int count) {
        // INSERT OR IGNORE first makes sure the row exists, so the UPDATE always finds one; the
        // other column keeps its value.
        database.execSQL("INSERT OR IGNORE INTO gallery_user (user_id) VALUES (?)", new Object[] { userId });
        database.execSQL("UPDATE gallery_user SET media_count = ? WHERE user_id = ?", new Object[] { count, userId });
    }

    /** Whether the user's gallery holds their avatar. */
    public static void setUserAvatar(String userId, boolean hasAvatar) {
        // The same ensure-then-update order as updateMediaCount; the flag is stored as 1 or 0.
        database.execSQL("INSERT OR IGNORE INTO gallery_user (user_id) VALUES (?)", new Object[] { userId });
        database.execSQL("UPDATE gallery_user SET has_avatar = ? WHERE user_id = ?", new Object[] { hasAvatar ? 1 : 0, userId });
    }

    public static void updateAvatar(String userId, boolean hasAvatar) {
        setUserAvatar(userId, hasAvatar);
    }

    public static void markUserSynced(String userId, boolean hasAvatar) {
        setUserAvatar(userId, hasAvatar);
    }

    public static void clearAvatarItems() {
        resetAvatarFlags();
    }

    public static void insertMediaItem(ContentValues values) {
        saveMedia(values);
    }

    // ---- sticker packs (table sticker) and their items (sticker_item, by pack name)

    /**
     * Each stored pack's name and its last update time.
     */
    public static HashMap<String, Long> getStickerUpdateTimes() {
        HashMap<String, Long> map = new HashMap<String, Long>();
        Cursor cursor = database.rawQuery("SELECT name, updated FROM sticker", null);
        try {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getLong(1));
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    /** The position after the last stored pack. */
    public static int nextStickerPosition() {
        // IFNULL(MAX, -1) + 1 gives 0 on an empty table, and 5 when positions 0 to 4 are stored.
        return count("SELECT IFNULL(MAX(position), -1) + 1 FROM sticker", null);
    }

    /**
     * Deletes a pack and its items; whether a pack was stored.
     */
    public static boolean deleteStickerPack(String name) {
        // The items go first; only the delete of the pack row decides the result, so a name with
        // items but no pack row returns false.
        database.delete("sticker_item", "name = ?", args(name));
        return database.delete("sticker", "name = ?", args(name)) > 0;
    }

    /**
     * A pack, replacing the stored one of the same name; its row id, or -1 when it could not be stored.
     */
    public static long saveStickerInfo(StickerInfo info) {
        ContentValues values = new ContentValues();
        values.put("name", info.name);
        values.put("title", info.title);
        values.put("description", info.description);
        values.put("cover", info.cover);
        values.put("embed", info.embedded);
        values.put("installed", info.installed);
        values.put("position", info.position);
        values.put("updated", info.lastUpdate);
        // name is UNIQUE, so replacing a pack deletes its old row and inserts a new one with a new
        // _id.
        return database.insertWithOnConflict("sticker", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void saveSticker(Sticker sticker) {
        ContentValues values = new ContentValues();
        values.put("id", sticker.id);
        values.put("name", sticker.name);
        values.put("emoji", sticker.emoji);
        values.put("seq", sticker.seq);
        values.put("static_json", sticker.staticJson);
        values.put("animate_json", sticker.animateJson);
        values.put("config", sticker.config);
        // Keyed by the sticker's text id; saving it again replaces it.
        database.insertWithOnConflict("sticker_item", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored packs, highest position first (positions are saved in reverse list order).
     */
    public static ArrayList<StickerInfo> getMyStickers() {
        ArrayList<StickerInfo> list = new ArrayList<StickerInfo>();
        Cursor cursor = database.rawQuery("SELECT * FROM sticker ORDER BY position DESC", null);
        try {
            while (cursor.moveToNext()) {
                StickerInfo info = new StickerInfo();
                info.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                info.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                // packId repeats the name, the key that the items are stored under.
                info.packId = info.name;
                info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                info.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                info.cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
                info.embedded = cursor.getInt(cursor.getColumnIndexOrThrow("embed")) > 0;
                info.installed = cursor.getInt(cursor.getColumnIndexOrThrow("installed"));
                info.position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
                info.lastUpdate = cursor.getLong(cursor.getColumnIndexOrThrow("updated"));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static void saveStickerPosition(String name, int position) {
        database.execSQL("UPDATE sticker SET position = ? WHERE name = ?", new Object[] { position, name });
    }

    /** The stickers of a pack, in their order in the pack. */
    public static List<Sticker> getStickerItems(String name) {
        return queryStickers("name = ?", args(name));
    }

    /** Stickers whose emoji holds the query. */
    public static List<Sticker> searchStickers(String query) {
        return queryStickers("emoji LIKE ?", args("%" + query + "%"));
    }

    private static List<Sticker> queryStickers(String selection, String[] args) {
        List<Sticker> list = new ArrayList<Sticker>();
        // Ordered by seq, the sticker's place in its pack.
        Cursor cursor = database.query("sticker_item", null, selection, args, null, null, "seq");
        try {
            while (cursor.moveToNext()) {
                Sticker sticker = new Sticker();
                sticker.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                sticker.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                sticker.emoji = cursor.getString(cursor.getColumnIndexOrThrow("emoji"));
                sticker.seq = cursor.getInt(cursor.getColumnIndexOrThrow("seq"));
                sticker.staticJson = cursor.getString(cursor.getColumnIndexOrThrow("static_json"));
                sticker.animateJson = cursor.getString(cursor.getColumnIndexOrThrow("animate_json"));
                sticker.config = cursor.getString(cursor.getColumnIndexOrThrow("config"));
                list.add(sticker);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Every chat's calls, newest first, as rows of the call log (ChatSearchFragment): each row is a call, with its
     * length below the name.
     */
    public static List<CallLogItem> loadAll() {
        List<CallLogItem> list = new ArrayList<CallLogItem>();
        // Every chat that holds at least one call message, each queried once.
        Cursor cursor = database.rawQuery("SELECT DISTINCT chatroom_id FROM message WHERE data_type = 'msgCall'", null);
        try {
            while (cursor.moveToNext()) {
                list.addAll(getCallLogs(cursor.getLong(0)));
            }
        } finally {
            cursor.close();
        }
        // Comparing right to left sorts newest first across all chats.
        java.util.Collections.sort(list, (left, right) -> Long.compare(right.time, left.time));
        for (CallLogItem item : list) {
            // Each row becomes type 1, with the formatted length as its subtitle.
            item.type = 1;
            item.subtitle = item.description;
        }
        return list;
    }

    /**
     * The chat's call messages ("msgCall"), newest first, as rows of the contact's call log. The body holds
     * the call's JSON: "type" voice (1) or video (2), "duration" in seconds.
     */
    public static List<CallLogItem> getCallLogs(long chatId) {
        // ChatroomManager must hold the chat, since every row takes its title, user id and avatar
        // from it.
        GroupInfo2 group = ChatroomManager.getGroup(chatId);
        List<CallLogItem> list = new ArrayList<CallLogItem>();
        for (ChatMessage message : queryMessages("chatroom_id = ? AND data_type = 'msgCall'", args(chatId), "date DESC")) {
            CallLogItem item = new CallLogItem();
            item.name = group.title;
            item.userId = group.avatarType;
            item.avatarUrl = group.avatarUrl;
            item.chatId = chatId;
            item.chatExtra = message.serverId;
            item.time = message.sentTime;
            // The outgoing kind (type 2) gives direction 1; anything else gives 0.
            item.direction = message.viewType == 2 ? 1 : 0;
            item.callType = 1;
            try {
                JSONObject call = new JSONObject(message.data);
                // The type is accepted either as the number 2 or as the text "video": optInt reads
                // "video" as 0, and optString reads 2 as "2", so each test covers one form.
                if (call.optInt("type") == 2 || "video".equalsIgnoreCase(call.optString("type"))) item.callType = 2;
                item.duration = call.optInt("duration");
            } catch (Exception e) {
                // A body that is not JSON leaves a voice call of unknown length.
            }
            // Seconds become milliseconds for formatDuration; a body without a duration gives 0.
            item.description = AppUtils.formatDuration(item.duration * 1000L);
            list.add(item);
        }
        return list;
    }
}

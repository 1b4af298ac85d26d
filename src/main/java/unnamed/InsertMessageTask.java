/*
 * Runnable that builds a row for the message table from its captured fields, inserts it into
 * MessageDatabase.database, then sets message.localId and reports to the callback. For data types
 * listed in ApiConfig.mediaTypes it looks for a stored message with the same body and copies that
 * row's body and uri into both the new row and the ChatMessage, flagging hasLocalFile when the uri
 * resolves to an existing file. The messageDatabase field is held, but run uses the static
 * database.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

final class InsertMessageTask implements Runnable {
    final  MessageDatabase messageDatabase;
    final  ChatMessage message;
    final  int type;
    final  long serverId;
    final  String opengraph;
    final  long replyId;
    final  int userId;
    final  String dataType;
    final  long date;
    final  String forward;
    final  String body;
    final  boolean ads;
    final  int state;
    final  long chatroomId;
    /**
     * May be null; then the outcome shows only in message.localId.
     */
    final  MessageListener callback;
    final  String replyKeyboard;
    final  String inlineKeyboard;
    final String form;

     InsertMessageTask(final MessageDatabase messageDatabase, final String opengraph, final int userId, final long date, final long chatroomId, final int type, final String dataType, final long serverId, final long replyId, final String forward, final int state, final String body, final ChatMessage message, final String replyKeyboard, final String inlineKeyboard, final String form, final boolean ads, final MessageListener callback) {
        this.messageDatabase = messageDatabase;
        this.opengraph = opengraph;
        this.userId = userId;
        this.date = date;
        this.chatroomId = chatroomId;
        this.type = type;
        this.dataType = dataType;
        this.serverId = serverId;
        this.replyId = replyId;
        this.forward = forward;
        this.state = state;
        this.body = body;
        this.message = message;
        this.replyKeyboard = replyKeyboard;
        this.inlineKeyboard = inlineKeyboard;
        this.form = form;
        this.ads = ads;
        this.callback = callback;
    }

    @Override
    public void run() {
        final ContentValues values = new ContentValues();
        try {
            values.put("opengraph", this.opengraph);
            values.put("user_id", userId);
            values.put("date", date);
            values.put("chatroom_id", chatroomId);
            values.put("type", type);
            values.put("data_type", dataType);
            values.put("server_id", serverId);
            values.put("reply_id", replyId);
            // A null forward is left out, so this insert does not set that column.
            if (forward != null) {
                values.put("forward", forward);
            }
            values.put("state", state);
            // media messages reuse the body and uri of an already stored message with the same body
            if (ApiConfig.mediaTypes.contains(dataType)) {
                // LIMIT 1 means at most one row is read, so the do-while runs once.
                final Cursor query = MessageDatabase.database.rawQuery("SELECT * FROM message WHERE body=? LIMIT 1", new String[] { body });
                try {
                if (query.moveToFirst()) {
                    do {
                        message.data = query.getString(query.getColumnIndexOrThrow("body"));
                        message.contentUri = query.getString(query.getColumnIndexOrThrow("uri"));
                        values.put("body", message.data);
                        values.put("uri", message.contentUri);
                        // The stored uri is decoded before parsing and resolving to a path;
                        // hasLocalFile is only ever set to true here, never reset.
                        if (!TextUtils.isEmpty((CharSequence)message.contentUri) && new File(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(message.contentUri)))).exists()) {
                            message.hasLocalFile = true;
                        }
                    } while (query.moveToNext());
                }
                else {
                    // No stored message with this body: keep the body as given and leave uri
                    // unset.
                    values.put("body", body);
                }
                } finally {
                    query.close();
                }
            }
            else {
                values.put("body", body);
            }
        }
        catch (Exception ex) {
            // Errors while filling values are only logged; the insert still runs with the columns
            // set so far, possibly without body.
            AppUtils.logError(MessageDatabase.class, "insertMessageByNewIm " + body + " , " + dataType + "," + type);
            AppUtils.logException(new Exception(ex.getMessage() + " , insertMessageByNewIm" + body + " , " + dataType + "," + type));
        }
        // Set outside the try so these columns are present even if the media lookup failed.
        values.put("reply_keyboard", replyKeyboard);
        values.put("inline_keyboard", inlineKeyboard);
        values.put("form", form);
        values.put("ads", ads);
        long id;
        try {
            id = MessageDatabase.database.insert("message", null, values);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            // An exception yields id 0, which, like the -1 that SQLiteDatabase.insert returns on
            // failure, fails the id > 0 check and goes to onError.
            id = 0L;
        }
        // localId is set before the callback, so onSuccess and onError both see it, such as -1 or
        // 0 after a failure.
        message.localId = id;
        if (callback != null) {
            if (id > 0L) {
                callback.onSuccess(message);
                return;
            }
            callback.onError(message);
        }
    }
}

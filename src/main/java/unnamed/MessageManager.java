/*
 * Keeps one process-wide, static cache of the open chat's messages, cursors into it for delivery
 * and seen receipts, and the state of a multi-chat forward. Lookups go through findMessageInGroup,
 * which searches the cache newest-first only when the asked chat is the open one and otherwise
 * reads the store, returning an empty ChatMessage instead of null. Changes take three routes:
 * edits on the caller's thread, work posted to the message executor, and persistence posted to
 * TaskThreads.dbThread. It also converts a message to and from its JSON wire form, splits server
 * history pages into display and storage lists, and sends forwards to several chats.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.birbit.android.jobqueue.JobStatus;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.gotev.uploadservice.UploadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static store for the open chat's message cache, the delivery and seen cursors, and the forward
 * state. In-memory changes happen on the caller's thread or the message executor, and persistence
 * is posted to TaskThreads.dbThread.
 */
public class MessageManager {
    /**
     * Messages being sent to the chat ids in forwardIds; sendMultipleForward replaces it on each
     * call.
     */
    static List<ChatMessage> forwardList;
    /**
     * A second list holding the same message objects as forwardList (the ArrayList copy is
     * shallow), walked for the participant targets; resetting a state through it also changes
     * forwardList's elements.
     */
    static List<ChatMessage> forwardListCopy;
    /**
     * Chat ids that already exist and receive every forwarded message.
     */
    static List<Long> forwardIds;
    /**
     * Participant service ids; for each one a chat is looked up, or created when none exists,
     * before sending.
     */
    static List<Integer> forwardTargetIds;
    /**
     * The client made by the latest loadLatestMessagesFromServer call; each call replaces it.
     */
    public static HttpClient httpRequest;
    /**
     * Index in messages where updatePreviousMessageDelivery resumes its scan; 0 after
     * clearMessages or when the chat changes.
     */
    static int lastDeliveryIndex;
    /**
     * Chat that lastDeliveryIndex belongs to; a receipt for another chat resets the index to 0.
     */
    static long lastDeliveryGroupId;
    /**
     * Index in messages where updatePreviousMessageSeen resumes; applyMessageUpdate also reads the
     * message at it to decide whether a newly sent message is already seen.
     */
    static int lastSeenIndex;
    /**
     * Chat that lastSeenIndex belongs to; a receipt for another chat resets the index.
     */
    static long lastSeenGroupId;
    /**
     * Single calls are synchronized, but Collections.synchronizedList needs the caller to hold the
     * list's monitor while iterating, which is why each loop below runs in synchronized(messages).
     */
    static List<ChatMessage> messages = Collections.synchronizedList(new ArrayList<ChatMessage>());
    /**
     * Highest server id known for the open chat; -2 until updateLastServerId runs, and
     * applyMessageUpdate raises it when a send is acknowledged with a larger id.
     */
    static long lastServerId = -2;
    /**
     * Image and video messages of the open chat; rebuilt by loadMediaMessages and handed to
     * callers as the live list, not a copy.
     */
    private static List<ChatMessage> mediaMessages = new ArrayList<ChatMessage>();
    /**
     * Local message id to upload job name; resendPendingMessages asks the job queue about a
     * message only when it has an entry here.
     */
    public static HashMap<Long, String> uploadTaskNames = new HashMap<>();
    /**
     * Computed once when the class is initialised, from ApiConfig.baseUrl.
     */
    private static final String messageUrlBase = ApiConfig.baseUrl + "/message/";

    /**
     * The thread that every posted message-state task in this class runs on; tasks are posted with
     * no delay.
     */
    public static LooperThread getMessageExecutor() {
        return TaskThreads.messageControllerThread;
    }

    /**
     * A stored last-message id of 0 means none was recorded, so the highest stored server id of
     * the chat is used; e.g. last 0 and max 812 gives 812.
     */
    public static void updateLastServerId(long groupId) {
        lastServerId = SmsApp.dataManager.getLastMessageServerId(groupId);
        if (lastServerId == 0)
            lastServerId = SmsApp.dataManager.getMaxServerId(groupId);
    }

    public static long getLastServerId() {
        return lastServerId;
    }

    /**
     * Returns the live cache itself; code that iterates it must synchronize on it.
     */
    public static List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * Same list as getMessages.
     */
    public static List<ChatMessage> getMessageCache() {
        return messages;
    }

    /**
     * A local id of 0 turns off the local-id pass, so the lookup is by server id only.
     */
    public static ChatMessage getMessageByServerId(long groupId, long serverId) {
        AppUtils.checkMainThread();
        return findMessage(groupId, serverId, 0);
    }

    /**
     * A server id of 0 turns off the server-id pass, so only the local id is matched.
     */
    public static ChatMessage getMessageByMsgId(long groupId, long messageId) {
        return findMessage(groupId, 0, messageId);
    }

    /**
     * Cache only for the open chat (checkDb false): a message of the open chat missing from the
     * cache gives an empty ChatMessage, while any other chat is still read from the store.
     */
    public static ChatMessage findMessage(long groupId, long serverId, long messageId) {
        return findMessageInGroup(groupId, serverId, messageId, false, false, false);
    }

    /**
     * Tries the server id first, then the local id, newest entry first, and falls back to the
     * store when asked or when the chat is not the open one. Example: with chat 5 open,
     * findMessageInGroup(5, 0, 42, ...) skips the server-id pass and scans for localId 42; with
     * chat 7 asked instead, it goes straight to findMessageInDb.
     */
    private static ChatMessage findMessageInGroup(long groupId, long serverId, long messageId, boolean checkDb, boolean sentOnly, boolean loadDraft) {
        EventLogger.logEvent("MessageConstoller", "getMessage() groupId=" + groupId + "   serverId=" + serverId + "   msgId=" + messageId);
        AppUtils.checkIsNotMessageThread();
        ChatMessage item = null;
        // Only the open chat's messages are in the cache, so any other chat skips it entirely.
        if (ChatroomManager.getCurrentGroupId() == groupId) {
            // Both ids must be positive; a group of 0 or -1 never matches by server id.
            if (groupId > 0 && serverId > 0) {
                synchronized (messages) {
                    int i  = messages.size();
                    // sentOnly keeps only entries with a positive state, so a pending or failed
                    // copy sharing the server id is passed over.
                    if (sentOnly){
                        // Scanning from the end makes the newest entry win when several share a
                        // server id.
                        for (i -=1; i >= 0 ; i--) {
                            if (messages.get(i).serverId == serverId && messages.get(i).getState() > 0) {
                                item = messages.get(i);
                                break;
                            }
                        }
                    }else {
                        for (i -=1; i >= 0 ; i--) {
                            if (messages.get(i).serverId == serverId) {
                                item = messages.get(i);
                                break;
                            }
                        }
                    }
                }
            }
            // Local-id fallback, used only when the server-id pass found nothing.
            if (item == null && messageId > 0) {
                synchronized (messages) {
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        if (messages.get(i).localId == messageId) {
                            item = messages.get(i);
                            break;
                        }
                    }
                }
            }
            // The store is read for the open chat only when checkDb is set; deleteMessage is the
            // caller in this class that sets it.
            if (item == null && checkDb) {
                item = findMessageInDb(groupId, serverId, messageId, sentOnly, loadDraft);
            }
        } else{
            // For a chat that is not open the store is always read, whatever checkDb says.
            item = findMessageInDb(groupId, serverId, messageId, sentOnly, loadDraft);
        }
        AppUtils.logMessage("MessageConstoller");
        if (item != null)
            return item;
        // Never null: callers check fields such as serverId or groupId, and changes made to this
        // fresh instance are not kept anywhere.
        return new ChatMessage();
    }

    /**
     * The lookup runs on the message executor and its result goes to the listener.
     */
    public static void loadLatestMessages(long groupId, long serverId, boolean unreadMessage, ChatChangeListener listener) {
        LoadLatestMessageTask task=new LoadLatestMessageTask(groupId,serverId,unreadMessage,listener);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }

    @Nullable
    public static ChatMessage findMessageInDb(long groupId, long serverId, long messageId, boolean sentOnly, boolean loadDraft) {
        ChatMessage item = null;
        if (groupId > 0 && serverId > 0) {
            item = SmsApp.dataManager.getMessage(groupId, serverId, loadDraft, sentOnly);
        }
        if (item == null && messageId > 0) {
            item = SmsApp.dataManager.getMessageByLocalId(messageId);
        }
        return item;
    }

    /**
     * Matches on downloadId: the first hit scanning from the newest ends the scan, so at most one
     * cached message is returned; only when none is cached does it add every message the store
     * returns for the upload id, while still holding the list lock.
     */
    public static List<ChatMessage> getMessagesByLocalId(long id) {
        List<ChatMessage> finalList = new ArrayList<ChatMessage>();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).downloadId == id) {
                    finalList.add(messages.get(i));
                    break;
                }
            }
            if (finalList.isEmpty())
                finalList.addAll(SmsApp.dataManager.getMessagesByUploadId(id));
        }
        return finalList;
    }

    /**
     * Runs applyMessageUpdate on the message executor with availability 1, the sent state.
     */
    public static void updateMessageAsync(final ChatMessage message, final long groupId, final long localId, final long serverId, final long time, final String forward) {
        MessageManager.getMessageExecutor().postDelayed(() -> {
            applyMessageUpdate(groupId, message, localId, serverId, time, forward, 1);
        },0);
    }

    /**
     * Updates the cached copy when the message belongs to the open chat (or its owner chat id
     * matches); otherwise it updates the passed message. The server id is persisted first, since the chat's row
     * takes its last message from the store. Any exception is swallowed.
     */
    private static void applyMessageUpdate(long groupId, ChatMessage message, long localId, long serverId, long time, String forward, int availability) {
        try {
            // The store is written before any cached copy changes.
            saveMessageUpdate(localId, time, serverId, forward);
            // Either the target chat or the message's own chat being open means the cached copy is
            // the one shown.
            if (ChatroomManager.getCurrentGroupId() == groupId || ChatroomManager.getCurrentGroupId() == message.groupId) {
                // Looks up the cached copy by local id only, since the server id is what is being
                // set.
                ChatMessage item = findMessage(ChatroomManager.getCurrentGroupId(), 0, localId);
                // Without a positive local id no fields are copied, but the row is still queued
                // below.
                if (localId > 0) {
                    item.groupId = groupId;
                    item.localId = localId;
                    String log = "updateMessageServerIdByMsgId serverId=" + serverId+ "    lastServerId="+item.serverId;
                    item.setServerId(serverId);
                    item.setTime(time);
                    item.forward = forward;
                    // Keeps lastServerId the highest id acknowledged in the open chat.
                    if (serverId > lastServerId) lastServerId = serverId;
                    // A non-positive state means the message had not been acknowledged; the new
                    // state comes from the receipt cursors. Example: the message at lastSeenIndex
                    // has server id 120 and this one gets 118, so it is already seen (3);
                    // otherwise a higher id at lastDeliveryIndex makes it delivered (2); otherwise
                    // it takes availability.
                    if (item.getState() <= 0) {
                        if (getMessageAt(lastSeenIndex).serverId > item.serverId) {
                            item.setState(3);
                        } else if (getMessageAt(lastDeliveryIndex).serverId > item.serverId) {
                            item.setState(2);
                        } else item.setState(availability);
                        // The status event fires only when the state moved from non-positive, so a
                        // repeat acknowledgement posts nothing.
                        dispatchStatusEvent(groupId, localId, serverId, item.getState(), time);
                    }

                }
                ChatroomManager.queueMessageUpdate(item.groupId, item, true);

            }else {
                // For a chat that is not open, only the passed message changes, and only if it was
                // not acknowledged yet; viewType 2 is the outgoing layout.
                if (message.getState() <= 0) {
                    message.setState(availability);
                    message.viewType = 2;
                    // The last argument is true only when the chat has no unread messages.
                    ChatroomManager.queueMessageUpdate(message.groupId, message, ChatroomManager.getGroup(groupId).unreadCount <= 0);
                    subscribeMessageView(ChatroomManager.getGroup(groupId), message, Boolean.TRUE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Single store write of the server id, time and forward header for the local id.
     */
    private static void saveMessageUpdate(long localId, long time, long serverId, String forward) {
        SmsApp.dataManager.updateServerId(localId, time, serverId, forward);
    }


    /**
     * Must be called on the main thread; the state change itself runs on the message executor.
     */
    public static void setMessageState(ChatMessage message, int status) {
        String log = "setState() serverId=" + message.serverId + "   status=" + status;
        AppUtils.checkMainThread();
        ApplyMessageStatusTask task=new ApplyMessageStatusTask(message,status);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }

    /**
     * Receipt handling for a server id is done by DispatchStatusRunnable on the message executor.
     */
    public static void updateMessageStatusByServerId(long groupId, long serverId, long status, int backStatus) {
        DispatchStatusRunnable task=new DispatchStatusRunnable(groupId,serverId,status,backStatus);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }

    /**
     * Only the open chat has a cached copy to update; any other chat works on the passed message.
     */
    public static void markMessageViewed(ChatMessage message) {
        if (ChatroomManager.getCurrentGroupId() == message.groupId) {
            ChatMessage item = findMessage(message.groupId, message.serverId, 0);
            String log = "serverId=" + message.serverId + "   viewCount=" + message.viewCount;
            // Keeps the larger count so an older, lower count arriving late cannot lower it:
            // cached 7 and incoming 5 stays 7.
            item.viewCount = Math.max(item.viewCount, message.viewCount);
            // The event carries -1 in its first field and the view count in its second.
            SmsApp.getImageLoader().post(new LikeCountEvent(-1, item.viewCount, message.groupId, message.serverId));
            // The chat row is refreshed only when the count is above 1 and the message is the
            // chat's last one.
            if (item.viewCount > 1 && ChatroomManager.getGroup(item.groupId).lastMessage.serverId == item.serverId)
                ChatroomManager.queueMessageUpdate(item.groupId, item, false);
        } else if (message.viewCount > 1 && ChatroomManager.getGroup(message.groupId).lastMessage.serverId == message.serverId)
            ChatroomManager.queueMessageUpdate(message.groupId, message, false);
        // Persistence runs on the store thread whatever chat is open.
        MarkViewedRunnable task=new MarkViewedRunnable(message,message);
        TaskThreads.dbThread.postDelayed(task,0);
    }

    /**
     * The messageId argument is passed in findMessage's server-id slot, so it is matched against
     * server ids of the open chat.
     */
    public static void setMessageFlag(long messageId, long flag) {
        ChatMessage message = findMessage(ChatroomManager.getCurrentGroupId(), messageId, 0);
        message.favoriteFolderId = flag;
        SetMessageFlagRunnable task=new SetMessageFlagRunnable(messageId,flag);
        TaskThreads.dbThread.postDelayed(task,0);
    }

    /** Files a message of any chat, e.g. from a favourites tab with no chat open (0 takes it out). */
    public static void setMessageFlag(ChatMessage message, long flag) {
        message.favoriteFolderId = flag;
        // Persisted by chat id and server id, so this works for a message of any chat.
        TaskThreads.dbThread.postDelayed(new SetMessageFlagRunnable(message.groupId, message.serverId, flag), 0);
    }

    /** Asks the server to delete the messages (for both sides with both) and marks them deleted here. */
    public static void deleteMessages(List<ChatMessage> messages, boolean both) {
        // An empty list returns before any message is marked or any command is sent.
        if (messages.isEmpty())
            return;
        JSONArray ids = new JSONArray();
        // Every id is marked deleted locally as it is collected, before the server command is
        // built.
        for (ChatMessage message : messages) {
            ids.put(message.serverId);
            notifyMessageDeleted(message.serverId);
        }
        try {
            // The chat is taken from the first message, so all messages must belong to that chat;
            // if the command fails with JSONException, the local marks stay.
            MqttCommands.deleteMessages(ChatroomManager.getGroup(messages.get(0).groupId), ids, both);
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Persisted on the store thread; the cache is not touched here.
     */
    public static void notifyMessageDeleted(long serverId) {
        NotifyDeletedRunnable task=new NotifyDeletedRunnable(serverId);
        TaskThreads.dbThread.postDelayed(task,0);
    }

    /**
     * Writes the status into downloadId and the store's transfer state, synchronously on the
     * caller's thread.
     */
    public static void setMessageStatus(ChatMessage message, int status) {
        message.setDownloadId(status);
        SmsApp.dataManager.updateTransferState(message.groupId, message.serverId, message.localId, status);
    }

    /**
     * Matches the upload token ignoring case; only the newest cached match changes, while the
     * store update is posted whatever chat is open.
     */
    public static void updateMessageStatusByText(long groupId, String token, int status) {
        if (ChatroomManager.getCurrentGroupId() == groupId) {
            synchronized (messages) {
                for (int i = messages.size() - 1; i >= 0; i--)
                    if (!TextUtils.isEmpty(messages.get(i).uploadToken) && messages.get(i).uploadToken.equalsIgnoreCase(token)) {
                        messages.get(i).setState(status);
                        break;
                    }
            }
        }
        SetMessageDataRunnable task=new SetMessageDataRunnable(token,status);
        TaskThreads.dbThread.postDelayed(task,0);
    }

    /**
     * A cached message whose downloadId equals uploadId gets the new contentUri; the first match
     * from the newest end ends the scan.
     */
    public static void setMessageName(long groupId, long uploadId, String name) {
        if (ChatroomManager.getCurrentGroupId() == groupId) {
            synchronized (messages) {
                for (int i = messages.size() - 1; i >= 0; i--)
                    if (messages.get(i).downloadId == uploadId) {
                        messages.get(i).contentUri = name;
                        break;
                    }
            }
        }
        RenameMessageRunnable task=new RenameMessageRunnable(uploadId,name);
        TaskThreads.dbThread.postDelayed(task,0);

    }

    public static void setMessageNameById(long groupId, long messageId, String name) {

        // Cache-only lookup by local id; the name is also persisted through RemoveChatRunnable
        // with the same id and name.
        ChatMessage message = findMessage(groupId, 0, messageId);
        message.contentUri = name;
        RemoveChatRunnable task=new RemoveChatRunnable(messageId,name);
        TaskThreads.dbThread.postDelayed(task,0);
    }

    /**
     * The cache is cleared on the message executor only when the chat is open; the store is
     * cleared in either case.
     */
    public static void clearGroupMessages(long groupId) {
        if (ChatroomManager.getCurrentGroupId() == groupId) {
            ClearGroupRunnable task=new ClearGroupRunnable();
            MessageManager.getMessageExecutor().postDelayed(task,0);
        }
        ClearGroupMessagesRunnable task=new ClearGroupMessagesRunnable(groupId);
        TaskThreads.dbThread.postDelayed(task,0);

    }

    /**
     * The cached copy takes the message's data plus the given state and type; the passed message's
     * own state is not changed here.
     */
    public static void updateMessageType(ChatMessage message, int status, String type) {
        if (ChatroomManager.getCurrentGroupId() == message.groupId) {
            ChatMessage item = findMessage(message.groupId, 0, message.localId);
            item.data = message.data;
            item.setState(status);
            item.type = type;
        }
        UpdateMessageRunnable task=new UpdateMessageRunnable(message,status,type);
        TaskThreads.dbThread.postDelayed(task,0);
    }

    /**
     * The long state is narrowed to int, keeping its low 32 bits.
     */
    public static void updateMessageType(ChatMessage message, long status, String type) {
        updateMessageType(message, (int) status, type);
    }

    /**
     * Must be called on the main thread; a message without a positive local id is not added.
     */
    public static void addMessage(ChatMessage message) {
        String log = "addMessage -1   groupId=" + message.groupId + "    serverId=" + message.serverId+"    localId="+message.localId + "   data=" + message.data;
        AppUtils.checkMainThread();
        if (message.localId > 0) {
            log = "(5) data=" + message.data;
            messages.add(message);
        }
    }

    /**
     * index must be between 0 and the list size, or List.add throws.
     */
    public static void insertMessage(int index, ChatMessage message) {
        AppUtils.checkMainThread();
        messages.add(index, message);
    }

    /**
     * Null or empty input is a no-op; the messages keep their order starting at index.
     */
    public static void insertMessages(int index, List<ChatMessage> newMessages) {
        AppUtils.checkMainThread();
        if (newMessages != null && !newMessages.isEmpty())
            messages.addAll(index, newMessages);
    }

    /**
     * The LikeEvent goes out only when the cached value actually changes; the store update is
     * posted either way.
     */
    public static void setMessageFlagged(ChatMessage message, boolean flagged) {
        if (ChatroomManager.getCurrentGroupId() == message.groupId) {
            ChatMessage item = findMessage(message.groupId, message.serverId, 0);
            if (item.liked != (flagged ? 1 : 0)) {
                item.liked = flagged ? 1 : 0;
                SmsApp.getImageLoader().post(new LikeEvent((int) item.serverId, item.groupId, flagged));
            }
        }
        UpdateMessageFlagTask task=new UpdateMessageFlagTask(message,flagged);
        TaskThreads.dbThread.postDelayed(task,0);
    }

    /**
     * Queued from the message executor, not the caller's thread.
     */
    public static void queueMessage(ChatMessage message) {
        QueueMessageRunnable task=new QueueMessageRunnable(message);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }


    /**
     * A resend re-stamps the message with the current time through the same path as any sent-time
     * update.
     */
    public  static void resendMessage(ChatMessage message) {
        updateMessageSentTime(message, AppUtils.getCurrentTime());

    }

    /**
     * Applied on the message executor by SetMessageTimeRunnable.
     */
    public static void updateMessageSentTime(ChatMessage message, long time) {
        SetMessageTimeRunnable task=new SetMessageTimeRunnable(time,message);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }
    /**
     * The users list is requested with get_users=0 and the reply goes to the listener through
     * FetchGroupUsersCallback.
     */
    public static void fetchGroupUsers(long groupId,  ChatChangeListener listener) {
        HttpClient httpClient = new HttpClient();
        String url;
        url = ApiConfig.baseUrl + "/group/" + groupId + ".json?get_users=" + 0;
        httpClient.request(url, 0, new FetchGroupUsersCallback(listener));

    }

    /**
     * Uses findMessage, so it must not run on the message thread.
     */
    /** The open chat's messages that download url take the download's id (setMessageName finds them by it). */
    public static void removeMessage(long groupId, String url, int downloadId) {
        // Every matching message takes the id, not only the first; a null url matches nothing.
        if (ChatroomManager.getCurrentGroupId() == groupId) {
            synchronized (messages) {
                for (ChatMessage message : messages)
                    if (url != null && url.equals(message.url))
                        message.setDownloadId(downloadId);
            }
        }
    }

    /**
     * The message is found by local id in the cache, removed from it, queued for the row, and
     * deleted in the store by local and server id.
     */
    public static void removeMessage(long groupId, long messageId, int serverId) {
        ChatMessage item = findMessage(groupId, 0, messageId);
        messages.remove(item);
        ChatroomManager.queueMessageFlags(groupId, item, false, true);
        RemoveMessageRunnable task=new RemoveMessageRunnable(messageId,serverId);
        TaskThreads.dbThread.postDelayed(task,0);
    }

    /**
     * Removes from the open chat's cache every message with server id at or below the cutoff whose
     * state is above -2. Example: cutoff 50 with entries 48 (state 1) and 50 (state -2) removes 48
     * and keeps 50.
     */
    public static void deleteMessagesUpTo(final ChatMessage message, final long serverId, final ResultCallback callback) {
        if (ChatroomManager.getCurrentGroupId() == message.groupId) {
            synchronized (messages) {
                Iterator<ChatMessage> i=messages.iterator();
                while(i.hasNext()){
                    ChatMessage item=i.next();
                    if (item.serverId <= serverId && item.getState() > -2) {
                        try {
                            // Removal goes through the iterator while the list lock is held, so
                            // the loop's own iteration is not disturbed.
                            i.remove();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        // The store deletion and the callback happen on the store thread, whatever chat is open.
        DeleteMessagesUpToTask task=new DeleteMessagesUpToTask(message,serverId,callback);
        TaskThreads.dbThread.postDelayed(task,0);
    }

    /**
     * Applies an edit of a received message to the cached copy or, for another chat, a copy read
     * from the store, then to the chat row and the store.
     */
    public static void saveReceivedMessage(long groupId, long msgServerId, String msgData, long msgFileSize, String msgFileTag, String msgInlineKeyboard, String msgForm, String msgOpenGraph) {
        ChatMessage tempMsg = findMessage(groupId, msgServerId, 0);
        // A call message only loses its size and becomes sent; it is appended to the cache only
        // when it directly follows the last cached message, e.g. last cached 99 and call 100.
        if ("msgCall".equalsIgnoreCase(tempMsg.type)) {
            tempMsg.fileSize = 0;
            tempMsg.setState(1);
            if (groupId > 0 && ChatroomManager.getCurrentGroupId() == groupId && !messages.isEmpty() && msgServerId - 1 == messages.get(messages.size() - 1).serverId) {
                MessageManager.addMessage(tempMsg);
                SmsApp.getImageLoader().post(tempMsg);
            }
        } else {
            tempMsg.fileSize = msgFileSize;
            tempMsg.inlineKeyboard = msgInlineKeyboard;
            tempMsg.form = msgForm;
            tempMsg.setServerId(msgServerId);
            tempMsg.description = msgFileTag;
            // The cached rendering is cleared before prepareMessage runs on the updated fields.
            tempMsg.spannedText = null;
            tempMsg.openGraph = msgOpenGraph;
            // Without a keyboard or form the text is always replaced; with one, an empty text
            // keeps the old body so a keyboard-only edit does not wipe it.
            if (TextUtils.isEmpty(msgInlineKeyboard) && TextUtils.isEmpty(msgForm)) {
                tempMsg.data = msgData;
            } else {
                if (!TextUtils.isEmpty(msgData)) tempMsg.data = msgData;
            }
            try {
                if ("msgText".equalsIgnoreCase(tempMsg.type)) {
                    // Emoji detection runs only for text messages; a failure leaves the old flag.
                    tempMsg.onlyEmoji = StringUtils.isOnlyEmoji(msgData);
                }
            } catch (Exception ignored) {
            }
        }
        tempMsg.editing = false;
        AppUtils.prepareMessage(tempMsg);
        SmsApp.getImageLoader().post(new MessageUpdateEvent2
                (groupId, msgServerId, msgData, msgFileSize, msgInlineKeyboard));
        ChatroomManager.queueMessageUpdate(groupId, tempMsg, false);

        // The server id is passed to the store as a string.
        SmsApp.dataManager.updateMessageContent(groupId, String.valueOf(msgServerId),
                msgData, msgFileSize, msgFileTag, msgInlineKeyboard, msgForm, msgOpenGraph);
    }

    /**
     * A negative or out-of-range index gives an empty ChatMessage instead of an exception.
     */
    public static ChatMessage getMessageAt(int index) {
        if (index >= 0)
            try {
                return messages.get(index);
            } catch (Exception ignored) {
            }
        return new ChatMessage();
    }

    /**
     * Picks the highest server id in the cache, not the last position. An empty cache makes
     * Collections.max throw NoSuchElementException, which is caught, so the result is an empty
     * ChatMessage.
     */
    public static ChatMessage getLastMessage() {
        EventLogger.logEvent("getCurrentLastMessage","---------------------------------------------------------------------");
        try {
            Comparator<ChatMessage> comparator = (p1, p2)
                    -> compareMessagesByServerId(p1, p2);
            ChatMessage tempMsg;
            synchronized (messages) {
                tempMsg = Collections.max(messages, comparator);
            }
            String log = "serverId=" + tempMsg.serverId;
            return tempMsg;
        } catch (Exception ignored) {
        }
        return new ChatMessage();
    }

    /**
     * Orders by server id using Long.compareTo.
     */
    private static int compareMessagesByServerId(ChatMessage p1, ChatMessage p2) {
        return ((Long) p1.serverId).compareTo((long) p2.serverId);
    }

    /**
     * Newest cached entry with a positive server id and view type 1 or 11; none gives an empty
     * ChatMessage.
     */
    public static ChatMessage getLatestSentMessage() {
        try {
            synchronized (messages) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).serverId > 0 && (messages.get(i).viewType == 1 || messages.get(i).viewType == 11))
                        return messages.get(i);
                }
            }
        } catch (Exception ignored) {
        }
        return new ChatMessage();
    }

    /**
     * The open chat uses the in-memory counter; any other chat asks the store for its highest
     * server id.
     */
    public static long getLastServerIdForGroup(long groupId) {
        if (ChatroomManager.getCurrentGroupId() == groupId) {
            return lastServerId;
        } else return SmsApp.dataManager.getMaxServerId(groupId);
    }

    /**
     * Stores the outgoing message on the store thread and reports to the listener.
     */
    public static void sendMessageWithCallback(ChatMessage message, MessageListener loadCallback) {
        SaveOutgoingMessageTask task=new SaveOutgoingMessageTask(message,loadCallback);
        TaskThreads.dbThread.postDelayed(task,0);

    }
    /**
     * The force flags are passed on as given, an empty array when none.
     */
    public static void markMessageSeen(ChatMessage message, boolean... force) {
        SaveIncomingMessageTask task=new SaveIncomingMessageTask(message,force);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }

    public static void removeMessageAt(int index) {
        messages.remove(index);
    }

    /**
     * Resetting the group ids to 0 makes the next receipt for any chat start its scan from the
     * top.
     */
    public static void clearMessages() {
        MessageManager.messages.clear();
        lastSeenIndex = 0;
        lastDeliveryIndex = 0;
        lastSeenGroupId = 0;
        lastDeliveryGroupId = 0;
    }

    /**
     * Builds the wire JSON that parseMessage reads back; a JSONException yields null.
     */
    public static String messageToJson(ChatMessage message) {
        try {
            JSONObject parent = new JSONObject();
            // A message without a type sends its action in the type field.
            parent.put("type", message.type != null ? message.type : message.action);
            // The identifier is clientId:localId, which parseMessage splits back into those two
            // fields.
            parent.put("identifier", message.getClientId(true) + ":" + message.localId);
            parent.put("time", message.sentTime);
            parent.put("reply_keyboard", message.replyKeyboard);
            parent.put("inline_keyboard", message.inlineKeyboard);
            parent.put("form", message.form);
            if (message.mentions != null && message.mentions.length() > 0) parent.put("mention", message.mentions);
            // A delete carries the array of deleted ids in id; any other message sends its own
            // server id, and only when it has one.
            if ("delete".equalsIgnoreCase(message.type)) {
                parent.put("id", (JSONArray) message.deletedIds);
            } else {
                if (message.serverId > 0) {
                    parent.put("id", message.serverId);
                }
            }
            if (message.replyId > 0) {
                parent.put("reply", message.replyId);
            }
            parent.put("data", message.data);
            // to is left out for group 0.
            if (message.groupId != 0)
                parent.put("to", message.groupId);
            parent.put("topic", message.topic);
            // The sender goes as a nested JSON string, read back by parseMessage with new
            // JSONObject(getString); a sender with id 0 is left out.
            if (message.messageSender != null) {
                JSONObject from = new JSONObject();
                from.put("name", message.messageSender.name);
                from.put("id", message.messageSender.id);
                from.put("user", message.messageSender.username);
                if (message.messageSender.id != 0)
                    parent.put("from", from.toString());
            }
            if (message.openGraph != null && !message.openGraph.isEmpty())
                parent.put("opengraph", message.openGraph);
            // a forwarded copy carries its header, which parseMessage reads back as "forward"
            if (message.forward != null && !message.forward.isEmpty())
                parent.put("forward", message.forward);
            if (message.isSecret)
                parent.put("secret", true);
            return parent.toString();
        } catch (
                JSONException e) {
            AppUtils.logError();
        }
        return null;
    }

    /** Run once a message's viewType is chosen (the server's history) or read (the store): its keyboard or form shows. */
    static void markKeyboardOrForm(ChatMessage parentMessage) {
        // A deleted message keeps its view type even if it still has a keyboard or form.
        boolean isDeletedMessage = "deleted".equalsIgnoreCase(parentMessage.type);
        if (!isDeletedMessage && (!TextUtils.isEmpty(parentMessage.inlineKeyboard) || !TextUtils.isEmpty(parentMessage.form))) {
            parentMessage.viewType         = 11;
            if (!TextUtils.isEmpty(parentMessage.inlineKeyboard))
                parentMessage.hasInlineKeyboard  = true;
            if (!TextUtils.isEmpty(parentMessage.form))
                parentMessage.hasForm  = true;
        }
    }

    /**
     * Turns one wire message into a ChatMessage, using the topic it arrived on (target) for
     * whatever the JSON leaves out. Empty input gives a fresh ChatMessage, and any exception is
     * logged, returning what was filled so far.
     */
    public static ChatMessage parseMessage(String target, String message) {
        ChatMessage info = new ChatMessage();
        if (!TextUtils.isEmpty(message))
            try {
                JSONObject parent = new JSONObject(message);
                // append topic if it does not exist
                try {
                    // Stores the topic in the parsed object so the topic field is read back below.
                    if (!parent.has("topic"))
                        parent.put("topic", target);
                } catch (JSONException e) {
                    EventLogger.logEvent("parseJsonIM", "ERROR OCCURE : " + e.toString());
                    e.printStackTrace();
                }
                info = new ChatMessage();
                // type is required; without it getString throws and the parse stops with an empty
                // message.
                info.type = parent.getString("type");
                if ("deleted".equalsIgnoreCase(info.type)) {
                    info.viewType = 8;
                }
                if (parent.has("data")) {
                    info.data = parent.getString("data");
                    // data may itself be JSON carrying a desc; data that is not JSON leaves the
                    // description unset.
                    try {
                        final JSONObject dataParent = new JSONObject(info.data);
                        if (dataParent.has("desc") && !dataParent.isNull("desc"))
                            info.description = dataParent.getString("desc");
                    } catch (Exception ignored) {

                    }
                }
                if (parent.has("reply_keyboard"))
                    info.replyKeyboard = parent.getString("reply_keyboard");
                if (parent.has("inline_keyboard")) {
                    info.inlineKeyboard = parent.getString("inline_keyboard");
                    info.hasInlineKeyboard = true;
                } else
                    info.hasInlineKeyboard = false;
                if (parent.has("form")) {
                    info.form = parent.getString("form");
                    info.hasForm = true;
                } else info.hasForm = false;
                if (parent.has("from")) {
                    // from arrives as a string holding JSON, so it is parsed a second time.
                    JSONObject fromParent = new JSONObject(parent.getString("from"));
                    info.messageSender.id = fromParent.isNull("id") ? 0 : fromParent.getInt("id");
                    info.messageSender.name = fromParent.isNull("name") ? null : fromParent.getString("name");
                    info.messageSender.username = fromParent.isNull("user") ? null : fromParent.getString("user");
                } else {
                    // Without from, the sender comes from the topic's last segment: "g/5" gives 5,
                    // and "u/12/34" gives 34, which also becomes the server id unless the JSON
                    // carries an id.
                    String[] fromTarget = target.split("/");
                    if (fromTarget.length == 2) {
                        info.messageSender.id = Integer.valueOf(fromTarget[1]);
                    } else if (fromTarget.length == 3) {
                        info.messageSender.id = Integer.valueOf(fromTarget[2]);
                        info.setServerId(info.messageSender.id = Integer.valueOf(fromTarget[2]));
                    } else if (fromTarget.length == 4) {
                        info.messageSender.id = Integer.valueOf(fromTarget[3]);
                        info.setServerId(info.messageSender.id = Integer.valueOf(fromTarget[3]));
                    }
                }
                // For a user topic u/from/to, the opposite party is whichever side is not the own
                // user: own id 34 and topic u/12/34 give 12.
                if (parent.has("to")) {
                    info.groupId = parent.getInt("to");
                    if (!TextUtils.isEmpty(target) && target.startsWith("u")) {
                        final String[] topic = target.split("/");
                        // topic : u/from/to
                        if (topic.length == 3) {
                            if (Integer.valueOf(topic[2]) == ContactController.getInstance().getMyContact().userId) {
                                info.setOppositeId(Integer.valueOf(topic[1]));
                            } else if (Integer.valueOf(topic[1]) == ContactController.getInstance().getMyContact().userId) {
                                info.setOppositeId(Integer.valueOf(topic[2]));
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(target)) {
                    // Without to, a g topic gives the chat id directly and a u topic is resolved
                    // through the chat whose service id is its second (3 parts) or third (4 parts)
                    // segment; an empty topic gives -1.
                    if (target.startsWith("g")) {
                        final String[] targetSplited = target.split("/");
                        info.groupId = Integer.valueOf(targetSplited[1]);
                    } else if (target.startsWith("u")) {
                        final String[] targetSplited = target.split("/");
                        if (targetSplited.length == 3) {
                            info.groupId = ChatroomManager.getGroupByServiceId(Integer.valueOf(targetSplited[1])).groupId;
                        } else if (targetSplited.length == 4) {
                            info.groupId = ChatroomManager.getGroupByServiceId(Integer.valueOf(targetSplited[2])).groupId;
                        }
                    }
                } else {
                    info.groupId = -1;
                }
                // identifier forms: "abc:17" gives client abc and local id 17; two to five digits
                // such as "42" give local id 42; other text with one colon sets the client only;
                // "7", anything else, a missing identifier or a parse error gives local id -2.
                String identity = null;
                if (parent.has("identifier"))
                    identity = parent.getString("identifier");
                try {
                    if ((identity != null)) {
                        if (AppUtils.matchesPattern(identity, "\\w*:\\d+")) {
                            String[] splitedIdentity = identity.split(":");
                            if (splitedIdentity.length == 2) {
                                info.clientId = splitedIdentity[0];
                                info.localId = Long.parseLong(splitedIdentity[1]);
                            }
                        } else if (AppUtils.matchesPattern(identity, "\\d{2,5}")) {
                            info.localId = Long.parseLong(identity);
                        } else {
                            String[] splitedIdentity = identity.split(":");
                            if (splitedIdentity.length == 2) {
                                info.clientId = splitedIdentity[0];
                            } else {
                                info.localId = -2;
                            }
                        }
                    } else {
                        info.localId = -2;
                    }
                } catch (Exception ignored) {
                    info.localId = -2;
                }
                // A delete lists its ids in id; any other type reads id as an int or keeps the id
                // taken from the topic.
                if ("delete".equalsIgnoreCase(info.type)) {
                    info.deletedIds = parent.getJSONArray("id");
                } else info.setServerId(parent.has("id") ? parent.getInt("id") : info.serverId);
                if (parent.has("mention"))
                    info.mentions = parent.getJSONArray("mention");
                // Missing time is 0 and missing reply is 0.
                info.setTime(parent.has("time") ? parent.getLong("time") : 0);
                info.replyId = parent.has("reply") ? parent.getLong("reply") : 0;
                // ads that is missing or null counts as false.
                info.isAd = (!parent.has("ads") || parent.isNull("ads")) ? false : parent.getBoolean("ads");
                if (parent.has("topic"))
                    info.topic = parent.getString("topic");
                if (parent.has("opengraph") && !parent.isNull("opengraph"))
                    info.openGraph = parent.getString("opengraph");
                // forward and secret are read only when present and not null; otherwise they are
                // null and false.
                info.forward = parent.has("forward") && !parent.isNull("forward") ? parent.getString("forward") : null;
                info.isSecret = parent.has("secret") && !parent.isNull("secret") ? parent.getBoolean("secret") : false;
                // Retry counters are optional and keep their defaults when absent.
                if (parent.has("seenTryTime"))
                    info.seenTryTime = parent.getInt("seenTryTime");
                if (parent.has("deliveryTryTime"))
                    info.deliveryTryTime = parent.getInt("deliveryTryTime");
            } catch (Exception e) {
                AppUtils.logError();
            }
        return info;
    }

    /**
     * Service types, control types and edits are treated as system messages, so the save methods
     * keep their data as it is.
     */
    static boolean isSystemMessage(ChatMessage message) {
        if (ApiConfig.serviceMessageTypes.contains(message.type)) {
            return true;
        } else if (ApiConfig.controlTypes.contains(message.type)) {
            return true;
        } else return "edit".equalsIgnoreCase(message.type);

    }

    /**
     * Text before the first slash, e.g. "g/5" gives "g"; a topic without a slash makes substring
     * throw.
     */
    public static String getMessageTopicPrefix(ChatMessage message) {
        int index = message.topic.indexOf("/");
        return message.topic.substring(0, index);
    }

    /**
     * Only states 1, 2 and 3 post an event: send sound, server id assigned, and read.
     */
    private static void dispatchStatusEvent(long groupId, long contentId, long serverId, int status, long time) {
        String log = "groupId=" + groupId + "  -  serverId=" + serverId + "  -  status=" + status;
        switch (status) {
            case 1:
                SmsApp.getImageLoader().post(new SendSoundEvent(contentId,groupId, time, serverId));
                break;
            case 2:
                SmsApp.getImageLoader().post(new ServerIdEvent(serverId, groupId, contentId));
                break;
            case 3:
                SmsApp.getImageLoader().post(new ReadEvent(groupId, serverId));
                break;
        }
    }

    public static List<ChatMessage> getMediaMessages() {
        return mediaMessages;
    }

    public static List<ChatMessage> loadMediaMessages(long groupId) {
        synchronized (messages) {
            clearMediaMessages();
            for (ChatMessage message : messages) {
                if (("msgImage".equalsIgnoreCase(message.type)) || ("msgVideo".equalsIgnoreCase(message.type))) {
                    if (!TextUtils.isEmpty(message.contentUri))
                        if (new File(message.contentUri.replace("file://", "")).exists())
                            message.hasLocalFile = true;
                    mediaMessages.add(message);
                }
            }
        }
        // Only when the cache holds no media does the store's list replace the field.
        if (mediaMessages.size() == 0)
            mediaMessages = SmsApp.dataManager.getMediaMessages(groupId, null);
        return mediaMessages;
    }

    public static void clearMediaMessages() {
        mediaMessages.clear();
    }

    /**
     * Marks stored pending messages failed (-1) that no upload task holds. Those with a job name
     * fail when the job queue reports it UNKNOWN; others fail only when online and more than
     * 120000 ms old, e.g. sent at t and checked at t+150000. Media without a job name and without
     * an upload token fail in any case.
     */
    public static void resendPendingMessages() {
        try {

            List<ChatMessage> messageList;
            Boolean isConnected = AppUtils.isNetworkAvailable();
            long currentTime = AppUtils.getCurrentTime();
            messageList = SmsApp.getInstance().dataManager.getPendingMessages();
            String log = ("list.size()=" + messageList.size());
            ArrayList<Long> dataSet = new ArrayList<>();
            for (ChatMessage message : messageList) {
                // A message whose download id names an active upload task is left pending.
                if ((!UploadService.getTaskList().contains(String.valueOf(message.downloadId)))) {
                    if (uploadTaskNames.containsKey(message.localId)) {
                        if (JobQueueManager.getInstance().getJobStatus(JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain), uploadTaskNames.get(message.localId)) == JobStatus.UNKNOWN && (!UploadService.getTaskList().contains(String.valueOf(message.downloadId)))) {
                            message.setState(-1);
                            ChatroomManager.queueMessageUpdate(message.groupId, message, false);
                            dataSet.add(message.localId);
                        }
                    } else if (isConnected) {
                        if (message.sentTime + 120000 < currentTime) {
                            message.setState(-1);
                            ChatroomManager.queueMessageUpdate(message.groupId, message, false);
                            dataSet.add(message.localId);
                        }
                    }
                    if (ApiConfig.mediaTypes.contains(message.type) && !uploadTaskNames.containsKey(message.localId) && ((TextUtils.isEmpty(message.uploadToken)))) {
                        message.setState(-1);
                        ChatroomManager.queueMessageUpdate(message.groupId, message, false);
                        dataSet.add(message.localId);
                    }
                }
            }
            // All failures are written to the store in one call; an exception earlier skips this
            // write.
            SmsApp.getInstance().dataManager.markMessagesFailed(dataSet);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only queues SendNewMessageTask on the message executor; the work and the callback happen
     * there.
     */
    public static void sendMessageWithAttachment(long groupId, String type, String data, String filePath, DraftSaver reply, ChatMessage message, long fileSize, String forward, boolean isMessage, String members, MessageListener callback) {
        SendNewMessageTask task=new SendNewMessageTask(data,message,members,type,groupId,fileSize,forward,reply
        ,filePath,isMessage,callback);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }

    /**
     * Sends a copy of an existing message without a forward header, on the message executor.
     */
    private static void sendMessageToTarget(long groupId, ChatMessage tempMsg, MessageListener callback) {
        SendMessageCopyTask task=new SendMessageCopyTask(tempMsg,groupId,callback);
        MessageManager.getMessageExecutor().postDelayed(task,0);

    }

    /**
     * Queues an EditMessageTask with the sender and type.
     */
    public static void sendTextMessage(ChatMessage msg, String from, String type, MessageListener callback) {
        EditMessageTask task=new EditMessageTask(msg,from,type,callback);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }

    /**
     * Synchronized on the class, so two forwards cannot overwrite the shared forward lists while
     * the other one runs. Each target chat gets each selected message, so two chats and three
     * messages queue six sends. Attachments are sent again as new messages, while other messages
     * go as a plain copy or, with forwardWithHeader, through forwardMessage.
     */
    public static synchronized void sendMultipleForward( List<ChatMessage> selectedMessages, List<Long> targetChatIds,  List<Integer> participantIds, MessageListener callback) {
        try {
            // A null or empty selection returns before any shared list is replaced.
            if (selectedMessages == null || selectedMessages.isEmpty())
                return;

            forwardList = new ArrayList<ChatMessage>(selectedMessages);
            forwardListCopy = new ArrayList<ChatMessage>(selectedMessages);
            forwardIds = new ArrayList<Long>();
            forwardTargetIds = new ArrayList<Integer>();
            forwardIds.addAll(targetChatIds);
            if (participantIds != null) forwardTargetIds.addAll(participantIds);
            if (forwardIds != null && !forwardIds.isEmpty()) {
                HashMap sentMessageMap = new HashMap<>();
                for (Iterator idItr = forwardIds.iterator(); idItr.hasNext(); ) {
                    final long currentGroupId = (long) idItr.next();
                    for (Iterator forwardItr = forwardList.iterator(); forwardItr.hasNext(); ) {
                        ChatMessage message = (ChatMessage) forwardItr.next();
                        if (message.hasAttachment) {
                            sendMessageWithAttachment(currentGroupId, message.type, message.data, message.contentUri, null, new ChatMessage(), 0, "", false, null, new ForwardUploadListener(callback, message, sentMessageMap));
                        } else {
                            if (!message.forwardWithHeader)
                                sendMessageToTarget(currentGroupId, message, new ForwardCopyListener(callback, currentGroupId));
                            else
                                forwardMessage(currentGroupId, ContactController.getInstance().getMyContact().userId, message.type, message.data, message, new ChatMessageCallback(callback, currentGroupId));
                        }
                    }
                }
            }
            if (forwardTargetIds != null && !forwardTargetIds.isEmpty()) {
                HashMap sentMessageMap = new HashMap<>();
                // Participant forwards start from state 0; since these are the same objects as
                // forwardList, the chat-id sends above see the change too.
                for (Iterator forwardItr = forwardListCopy.iterator(); forwardItr.hasNext(); )
                    ((ChatMessage) forwardItr.next()).setState(0);
                for (Iterator idItr = forwardTargetIds.iterator(); idItr.hasNext(); ) {
                    final int currentTargetId = (int) idItr.next();
                    GroupInfo2 currentTargetChat;
                    // A group id of 0 means no chat exists for the participant, so one is created
                    // before sending.
                    if (ChatroomManager.getGroupByServiceId(currentTargetId).groupId == 0) {
                        currentTargetChat = AppUtils.createUserChat(currentTargetId);
                    } else
                        currentTargetChat = ChatroomManager.getGroupByServiceId(currentTargetId);
                    for (Iterator forwardItr = forwardListCopy.iterator(); forwardItr.hasNext(); ) {
                        ChatMessage message = (ChatMessage) forwardItr.next();
                        if (message.hasAttachment) {
                            sendMessageWithAttachment(currentTargetChat.groupId, message.type, message.data, message.contentUri, null, new ChatMessage(), 0, "", false, null, new ForwardUploadListener(callback, message, sentMessageMap));
                        } else {
                            if (!message.forwardWithHeader)
                                sendMessageToTarget(currentTargetChat.groupId, message, new ChatIdMessageCallback(callback, currentTargetChat));
                            else
                                forwardMessage(currentTargetChat.groupId, ContactController.getInstance().getMyContact().userId, message.type, message.data, message, new DelegatingCallback(callback));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the remaining sends and is only logged.
            EventLogger.logEvent("babiUpload", "sendMultipleForward= " + e.getMessage());
        }
    }

    /**
     * Builds and stores a forwarded copy that carries a forward header. If the source already has
     * a header, it is kept; otherwise one is built from the source chat and sender. The copy is
     * then pointed at the target chat, stripped of keyboards and reply, given state -2, and sent
     * through sendMessageWithCallback.
     */
    public static void forwardMessage( long groupId,int from, String type, String data, ChatMessage message, MessageListener callback) {
        try {
            // copy message to temp object
            ChatMessage tempMsg = (ChatMessage)AppUtils.deepCopy((Object) message);
            if (!TextUtils.isEmpty(message.forward)) {
                AppUtils.ensureForwardInfo(tempMsg);
                tempMsg.forwardedGroupId = tempMsg.groupId;
                tempMsg.forwardedServerId = tempMsg.serverId;
            } else {
                // In a private chat, a message not shown as incoming (viewType other than 1) is
                // credited to the own user.
                if (!ChatroomManager.getGroup(tempMsg.groupId).isGroup && tempMsg.viewType != 1) {
                    tempMsg.messageSender.id = ContactController.getInstance().getMyContact().userId;
                }
                tempMsg.forwardedGroupId = tempMsg.groupId;
                tempMsg.forwardedServerId = message.serverId;
                if (tempMsg.forward == null || tempMsg.forward.isEmpty()) {
                    String ownerName;
                    // Outside channels the owner is a person: the own nickname for an outgoing
                    // message, otherwise the sender's display name; in a channel, or for an
                    // incoming message in a chat with a positive avatarType, it is the chat title.
                    if (!ChatroomManager.getGroup(tempMsg.groupId).isChannel && (ChatroomManager.getGroup(tempMsg.groupId).avatarType <= 0 || tempMsg.viewType != 1))
                        ownerName = tempMsg.viewType == 2 ? ContactController.getInstance().getMyContact().nickname : ContactController.getInstance().getDisplayName(tempMsg.messageSender.id);
                    else ownerName = ChatroomManager.getGroup(tempMsg.groupId).title;
                    String forwardInfo = null;
                    try {
                        // The last argument is the source chat id for channels, the own user id
                        // for outgoing messages, and the sender id otherwise; the service id is
                        // passed only for incoming messages.
                        forwardInfo = AppUtils.buildForwardJson(ChatroomManager.getGroup(tempMsg.groupId).isChannel, tempMsg.viewType == 1 ? ChatroomManager.getGroup(tempMsg.groupId).serviceId : 0, ownerName, tempMsg.forwardedServerId,
                                ChatroomManager.getGroup(tempMsg.groupId).isChannel? tempMsg.forwardedGroupId:tempMsg.viewType == 2 ? ContactController.getInstance().getMyContact().userId : tempMsg.messageSender.id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    tempMsg.forward = forwardInfo;
                }

            }
            tempMsg.groupId = groupId;
            tempMsg.progress = 0;
            tempMsg.progress = 0;
            AppUtils.prepareMessage(tempMsg);
            tempMsg.type = type;
            tempMsg.data = data;
            // Channels show the copy with view type 1; any other chat shows it as outgoing, 2.
            tempMsg.viewType  = ChatroomManager.getGroup(groupId).isChannel ? (byte)1: (byte)2;
            // Reset properties that do not apply to a forwarded copy
            tempMsg.selected = false;
            tempMsg.highlighted = false;
            // The size is kept only when the copy records a non-zero source chat.
            tempMsg.fileSize = tempMsg.forwardedGroupId != 0 ? message.fileSize : 0;
            tempMsg.inlineKeyboard = null;
            tempMsg.form = null;
            tempMsg.replyKeyboard = null;
            tempMsg.replyId = 0;

            // State -2 with the ids unchanged.
            tempMsg.updateState(-2, tempMsg.serverId, tempMsg.localId);
            long lastServerId = getLastServerIdForGroup(groupId);
            // The copy takes the target's current last server id, or 1 when the chat has none.
            if (lastServerId > 0) tempMsg.setServerId(lastServerId);
            else tempMsg.setServerId(1L);
            // The sender is set last, so it overrides the sender chosen above.
            tempMsg.messageSender.id=from;
            sendMessageWithCallback(tempMsg, new ForwardMessageCallback(groupId, tempMsg, callback));
        } catch (Exception ignored) {
            AppUtils.logError();
        }
    }

    /**
     * Must be called on the main thread; the subscription itself runs on the message executor.
     */
    public static void subscribeMessageView(GroupInfo2 currentChat,ChatMessage msg, Boolean isMediaLoader) {
        String log = "subAndSendView   serverId=" + msg.serverId;
        AppUtils.checkMainThread();
        SubscribeChatTopicRunnable task=new SubscribeChatTopicRunnable(msg,currentChat,isMediaLoader);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }

    /**
     * Same thread rule as subscribeMessageView; the force flags pass through unchanged.
     */
    public static void unsubscribeMessageView(GroupInfo2 currentChat,ChatMessage msg, boolean... force) {
        String log = "unSubMessage   serverId=" + msg.serverId;
        AppUtils.checkMainThread();
        UnsubscribeChatTopicRunnable task=new UnsubscribeChatTopicRunnable(msg,currentChat,force);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }

    /**
     * Toggles the like: liked above 0 unlikes, anything else likes. In a private chat, a message
     * with a forward header uses the user command; otherwise the group command with the open
     * chat's id.
     */
    public static void toggleMessageLike(ChatMessage message) {
        if (message.liked > 0) {
            if (!ChatroomManager.getGroup(ChatroomManager.getCurrentGroupId()).isGroup && !TextUtils.isEmpty(message.forward)) {
                try {
                    MqttCommands.getInstance().sendUserUnlike(String.valueOf(message.serverId), ChatroomManager.getGroup(ChatroomManager.getCurrentGroupId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else MqttCommands.getInstance().sendGroupUnlike(String.valueOf(message.serverId), String.valueOf(ChatroomManager.getCurrentGroupId()));
            message.liked = 0;

            // The count is changed before the event is built, so the event carries the new value:
            // 4 likes become 3.
            SmsApp.getImageLoader().post(new LikeCountEvent(--message.likeCount, -1, message.groupId, (int) message.serverId));
            SmsApp.getImageLoader().post(new LikeEvent((int) message.serverId, message.groupId, false));
        } else {
            if (!ChatroomManager.getGroup(ChatroomManager.getCurrentGroupId()).isGroup && !TextUtils.isEmpty(message.forward)) {
                try {
                    MqttCommands.getInstance().sendUserLike(String.valueOf(String.valueOf(message.serverId)), ChatroomManager.getCurrentGroup());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                MqttCommands.getInstance().sendGroupLike(String.valueOf(String.valueOf(message.serverId)), String.valueOf(ChatroomManager.getCurrentGroupId()));

            message.liked = 1;

            // Same as the unlike path: 4 likes become 5 before the event is posted.
            SmsApp.getImageLoader().post(new LikeCountEvent(++message.likeCount, -1, message.groupId, (int) message.serverId));
            SmsApp.getImageLoader().post(new LikeEvent((int) message.serverId, message.groupId, true));
        }

    }

    /**
     * Negative local ids are ignored; a second name for the same id replaces the first.
     */
    public static void setUploadTaskName(long localId, String name) {
        if (localId < 0)
            return;
        uploadTaskNames.put(localId, name);
    }

    /**
     * Looks up the store's last server id, then the cache or store; an empty ChatMessage when
     * nothing matches.
     */
    public static ChatMessage getLastMessageOfGroup(long groupId) {
        return findMessage(groupId, SmsApp.dataManager.getLastMessageServerId(groupId), 0);
    }

    /**
     * Asks for messages after lastMsgId: 200 gives message_id=201 with count -1. When offline no
     * request is made and the callback is never called.
     */
    public static void loadLatestMessagesFromServer(long groupId, long lastMsgId, MessageListCallback callback) {
        GroupInfo2 chat=ChatroomManager.getGroup(groupId);
        String url=buildMessageUrl(groupId, lastMsgId + 1, -1);
        if (AppUtils.isNetworkAvailable()) {
            httpRequest = new HttpClient();
            httpRequest.request(url, 0, new LoadMessagesCallback(chat, callback, groupId));
        }
    }

    /**
     * A chat id of 0 returns without calling the listener. A negative server id is logged and the
     * listener gets null. An id at or below the chat's deletedTo also gets null, e.g. deletedTo 80
     * with serverId 80. Any other case posts a MessageListLoader on the message executor.
     */
    public static void loadMessages(long groupId, LoadMode loadState, long serverId, MessageLoadListener listener) {
        EventLogger.logEvent("loadMessage", "chatId "+groupId+" ,serverId "+serverId+",deletedTo "+ChatroomManager.getGroup(groupId).deletedTo);
        if(groupId==0){
            return;
        }
        if (serverId < 0){
            String extra =" chatId : "+String.valueOf(groupId)+" serverId : "+String.valueOf(serverId)+" load : "+loadState.toString();
            Exception exception=new Exception("InvalidServerIdInLoadMessage");
            AppUtils.logError(MessageManager.class,extra);
            listener.onMessagesLoaded(null);
            return;
        }
        if(serverId<=ChatroomManager.getGroup(groupId).deletedTo){
            listener.onMessagesLoaded(null);
            return;
        }
        EventLogger.logEvent("loadMessage", " ******************** START LOAD MESSAGE ******************* ");

        MessageListLoader task = new MessageListLoader(groupId, serverId, loadState, listener);
        MessageManager.getMessageExecutor().postDelayed(task,0);
    }

    /**
     * For chat 12, id 201 and count -1: base + "/message/12.json?message_id=201&count=-1".
     */
    static String buildMessageUrl(long groupId, long lastReadId, long count) {
        StringBuilder sb = new StringBuilder();
        sb.append(messageUrlBase);
        sb.append(groupId);
        sb.append(".json").append("?message_id=").append(lastReadId).append("&count=").append(count);
        return sb.toString();
    }

    /**
     * Splits a server page into two lists: [0] for the screen, which may include an unread
     * separator, and [1] for the store, which also keeps deleted messages. An empty page returns
     * null instead of empty lists, and a message that fails to parse is logged and skipped.
     */
    static List<List<ChatMessage>> parseMessageResponse(String response, long id, long groupId, boolean isResponseToSub2) throws JSONException {
        EventLogger.logEvent("loadMessage", " lastReadId in parseResponse "+String.valueOf(id));
        JSONObject responseObj = new JSONObject(response);
        responseObj = responseObj.getJSONObject("data");
        // data.messages is a string holding a JSON array, so it is parsed a second time.
        final String messages = responseObj.getString("messages");
        final JSONArray messageArray = new JSONArray(messages);
        List<List<ChatMessage>> messageLists = null;
        if (messageArray.length() > 0) {
            // Receipt cursors of the page; missing or null counts as 0.
            long seen =responseObj.has("seen")&&!responseObj.isNull("seen")? responseObj.getLong("seen"):0;
            long delivery =responseObj.has("delivery")&&!responseObj.isNull("delivery")? responseObj.getLong("delivery"):0;
            messageLists = new ArrayList<>();
            List<ChatMessage> itemsToAdapter = new ArrayList<>();
            List<ChatMessage> itemsToDatabase = new ArrayList<>();
            for (int i = 0; i < messageArray.length(); i++) {
                try {

                    ChatMessage parentMessage = MessageParser2.parse(messageArray.get(i).toString());
                    if (parentMessage != null) {
                        parentMessage.normalize();
                        // seen 40 and delivery 45 give 38 seen (3), 43 delivered (2) and 47 sent
                        // (1).
                        if (parentMessage.serverId<=seen) {
                            parentMessage.setState(3);
                        }else  if (parentMessage.serverId<=delivery) {
                            parentMessage.setState(2);
                        }
                        else{
                            parentMessage.setState(1);
                        }
                        ContactController.getInstance().addGapContact(parentMessage.messageSender.id, parentMessage.messageSender.name, parentMessage.messageSender.username);
                        // Ads show with view type 11, service messages with 3, the own user's
                        // messages with 2, and everyone else's with 1.
                        if (parentMessage.isAd) {
                            parentMessage.viewType = 11;
                        } else if(ApiConfig.serviceMessageTypes.contains(parentMessage.type)){
                            if ("userJoin".equalsIgnoreCase(parentMessage.type)) {
                                // A join event stores the member's mobile number from the data's
                                // mobile field.
                                JSONObject cntJson      = new JSONObject(parentMessage.data);
                                String     phoneNumber  = cntJson.getString("mobile");
                                MessageDatabase.saveUserMobile(parentMessage.messageSender.id, phoneNumber);
                            }
                            parentMessage.viewType  = 3;
                            parentMessage.data = (String) AppUtils.parseGroupModification(parentMessage.type, parentMessage.data).first;
                            final MessageFormatter formatter = new MessageFormatter();
                            parentMessage.formattedText = formatter.formatServiceMessage(ChatroomManager.getGroup(groupId), parentMessage);
                        }else if (ContactController.getInstance().getMyContact().userId==parentMessage.messageSender.id)
                            parentMessage.viewType = 2;
                        else
                            parentMessage.viewType = 1;
                        // When the page answers a subscription, a separator goes before the first
                        // unread message, the one right after the read id. Example: id 99 and a
                        // message 100 at position 4 give a view type 9 separator whose server id
                        // is 4, since id is reassigned to the loop index.
                        if (id>0&&isResponseToSub2&&(parentMessage.getState()>0&&id+1==parentMessage.serverId)){
                            EventLogger.logEvent("loadMessage"," Add Unread Seprator ");
                            id=(long)i;

                            ChatMessage tempUnredSeperator = new ChatMessage();
                            tempUnredSeperator.viewType=9;
                            tempUnredSeperator.setTime(parentMessage.sentTime);
                            tempUnredSeperator.setServerId(id);
                            itemsToAdapter.add(tempUnredSeperator);
                        }
                        if (ApiConfig.controlTypes.contains(parentMessage.type))
                            AppUtils.prepareMessage(parentMessage);
                        // Deleted messages go only to the store list and are not shown.
                        if ("deleted".equalsIgnoreCase(parentMessage.type)) {
                            parentMessage.viewType = 8;
                        }
                        // -1 marks a message that came from the server and has no local row yet.
                        parentMessage.localId = -1;
                        // The local-file check runs before and after prepareMessage, since that
                        // call may change contentUri.
                        if (!TextUtils.isEmpty(parentMessage.contentUri))
                            if (new File(parentMessage.contentUri.replace("file://", "")).exists())
                                parentMessage.hasLocalFile = true;

                        if ("msgText".equalsIgnoreCase(parentMessage.type) && StringUtils.isOnlyEmoji(parentMessage.data))
                            parentMessage.onlyEmoji = true;
                        AppUtils.prepareMessage(parentMessage);
                        if (!TextUtils.isEmpty(parentMessage.contentUri))
                            if (new File(parentMessage.contentUri.replace("file://", "")).exists())
                                parentMessage.hasLocalFile = true;
                        markKeyboardOrForm(parentMessage);
                        if (parentMessage.viewType==8){
                            itemsToDatabase.add(parentMessage);
                            continue;
                        }
                        itemsToAdapter.add(parentMessage);
                        itemsToDatabase.add(parentMessage);
                    }
                } catch (Exception e) {
                    AppUtils.logError(MessageManager.class,"parseResponse");
                }
            }
            messageLists.add(itemsToAdapter);
            messageLists.add(itemsToDatabase);
        }
        return messageLists;
    }
    /**
     * fill duration, size, file name, artist, cover and title of an audio message
     *
     * @return the message's audio item
     */
    public static AudioItem fillMusicInfo(ChatMessage message) {
        if (!TextUtils.isEmpty(message.data)) {
            try {
                JSONObject    dataParent   = new JSONObject(message.data);
                // duration is in seconds, possibly fractional, and is rounded to milliseconds:
                // "3.5" gives 3500. A missing key counts as null in JSONObject.isNull and gives
                // "".
                message.getAudioItem().duration = dataParent.isNull("duration") ? "" : AppUtils.formatDuration(Math.round(Double.parseDouble(dataParent.getString("duration")) * 1000));
                message.getAudioItem().fileSize = dataParent.isNull("filesize") ? "" : AppUtils.formatFileSize(Long.parseLong(dataParent.getString("filesize")));
                // Missing tags give an empty object, so the name falls back to the no-name string
                // and the artist to the unknown-artist string.
                JSONObject    tags         = dataParent.isNull("tags") ? new JSONObject() : dataParent.getJSONObject("tags");
                message.getAudioItem().fileName = tags.has("filename") && !TextUtils.isEmpty(tags.getString("filename")) ? tags.getString("filename") : SmsApp.appContext.getResources().getString(R.string.app_noname_file);
                message.getAudioItem().artist = tags.has("artist") ? (!TextUtils.isEmpty(tags.getString("artist")) ? tags.getString("artist") : SmsApp.appContext.getString(R.string.app_unknown_artist)) : SmsApp.appContext.getResources().getString(R.string.app_unknown_artist);
                message.getAudioItem().cover = tags.has("cover") && !TextUtils.isEmpty(tags.getString("cover")) ? tags.getString("cover") : "";
                message.getAudioItem().title = tags.has("title") && !TextUtils.isEmpty(tags.getString("title")) ? tags.getString("title") : "";
                return message.getAudioItem();
            } catch (Exception e) {
                // On a parse error, fields set before it stay and the same audio item is returned.
                AppUtils.logError(MessageManager.class,"onBindViewHolder -> music left server info");
            }
        }
        return message.getAudioItem();
    }

    public static void markMessageDelivered(long groupId, long serverId) {
        // The local id -2 turns off the local-id pass; for the open chat this is cache only.
        ChatMessage msg = findMessage(groupId, serverId, -2);
        // Only a found message (positive server id) is marked and persisted.
        if (msg.serverId > 0) {
            msg.deliveryState =1;
            MarkDeliveredRunnable task=new MarkDeliveredRunnable(groupId,serverId);
            TaskThreads.dbThread.postDelayed(task,0);
        }
    }

    /**
     * Renames the sent file in <root>/<media folder>/Sent from its current name to the message's
     * file name, unless the name is empty or unchanged. MediaFolder.valueOf throws for a type with
     * no matching constant.
     */
    public  static void renameSentFile(ChatMessage msg) {
        String oldFileName = new File(msg.getFilePath()).getName();
        if (!TextUtils.isEmpty(oldFileName) && !oldFileName.equals(msg.getFileName())) {
            if (AppUtils.renameFile(FileUtils.getRootPath() + File.separator + MediaFolder.valueOf(msg.type).folderName + File.separator+"Sent", oldFileName, msg.getFileName())) {
                if (ChatroomManager.getCurrentGroupId() == msg.groupId) {
                    // Only on a successful rename do the cached copy's contentUri and the store
                    // change.
                    findMessage(msg.groupId, -2, msg.localId).contentUri = msg.contentUri.replace(oldFileName, msg.getFileName());
                }
                RenameSentFileRunnable task=new RenameSentFileRunnable(msg,oldFileName);
                TaskThreads.dbThread.postDelayed(task,0);
            }
        }
    }

    public static void setMessageData(ChatMessage msg, String data) {
        if (ChatroomManager.getCurrentGroupId() == msg.groupId)
            findMessage(msg.groupId, -2, msg.localId).data =  data ;
        // The passed message gets the data as both data and metadata; the cached copy only gets
        // data.
        msg.metadata = msg.data =   data ;
        SetMessageTextRunnable task=new SetMessageTextRunnable(msg,data);
        TaskThreads.dbThread.postDelayed(task,0);
    }

    /**
     * Index of the newest cached message with a positive server id; 0 both when none has one and
     * when the first entry is that message.
     */
    public static int findLastMessageIndex(){
        try {
            synchronized (messages) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).serverId > 0) {
                        return i;
                    }
                }
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stores each loaded message one by one, skipping unread separators (9). Non-system messages
     * have their data run through parseGroupModification first, and a groupLeave also records the
     * sender as a contact.
     */
    static void saveLoadedMessages(List list, MessageListener callback) {
        if (list != null) {
            for (ChatMessage message : (List<ChatMessage>) list) {
                if (message.viewType != 9) {
                    if (!isSystemMessage(message)) {
                        if ("groupLeave".equalsIgnoreCase(message.type)) {
                            try {
                                ContactController.getInstance().addGapContact(message.messageSender.id, message.messageSender.name, message.messageSender.username);
                            } catch (Exception ignored) {
                            }
                        }
                        message.data = (String) AppUtils.parseGroupModification(message.type, message.data).first;
                    }
                    SmsApp.dataManager.insertMessage(message.openGraph, message, message.messageSender.id, message.data, message.sentTime, message.groupId, message.viewType, message.type, message.serverId, message.replyId, message.replyKeyboard,
                            message.inlineKeyboard, message.forward, message.form, message.getState(), message.isAd, new MessageCallbackWrapper(callback));
                }
            }
        }
    }

    // Marks earlier outgoing messages of the current chat as delivered.
    static void updatePreviousMessageDelivery(ChatMessage message, long groupId, long serverId) {
        // The cursor belongs to one chat; switching chats restarts the scan from index 0.
        if (lastDeliveryGroupId != groupId) {
            lastDeliveryGroupId = groupId;
            lastDeliveryIndex = 0;
        }
        // The receipt's own message moves from sent (1) to delivered (2) only for an outgoing
        // message of the open chat.
        if (message.viewType == 2 && message.getState() == 1 && ChatroomManager.getCurrentGroupId() == groupId) {
            message.setState(2);
            dispatchStatusEvent(groupId, message.localId, message.serverId, 2, 0);
            TaskThreads.dbThread.postDelayed(new DeliveryUpdateRunnable(groupId, message), 0);
            String log = "groupId=" + groupId + "  serverId=" + message.serverId + "  lastIndex=" + lastDeliveryIndex;
        }
        // Scans from the cursor to the end, moving the cursor to the acknowledged message and
        // promoting every outgoing sent message. Example: cursor 0 and [A out 1, B in, C out 1]
        // with a receipt for C make A and C delivered and leave the cursor at 2. The store writes
        // here run on the caller's thread while the lock is held.
        synchronized (messages) {
            int size = messages.size();
            for (int index = lastDeliveryIndex; index < size; index++) {
                EventLogger.logEvent("updatePreviousMessageDelivery ",
                        messages.get(index).serverId + " ------------------------------------- " + lastDeliveryIndex
                        + "  --------------------------------- " + serverId);
                if (messages.get(index).serverId == serverId) {
                    lastDeliveryIndex = index;
                }
                if (messages.get(index).viewType == 2 && messages.get(index).getState() == 1 && ChatroomManager.getCurrentGroupId() == groupId) {
                    lastDeliveryIndex = index;
                    messages.get(index).setState(2);
                    dispatchStatusEvent(groupId, messages.get(index).localId, messages.get(index).serverId, 2, 0);
                    SmsApp.dataManager.markDelivered(groupId, messages.get(index).serverId);
                    EventLogger.logEvent("updatePreviousMessageDelivery(2)",
                            "groupId=" + groupId + "  serverId=" + messages.get(index).serverId + "  lastIndex=" + lastDeliveryIndex);
                }
            }
        }
    }

    // Marks earlier outgoing messages of the current chat as seen.
    static void updatePreviousMessageSeen(ChatMessage message, long groupId, long serverId) {
        // Same per-chat cursor rule as delivery, for seen receipts.
        if (lastSeenGroupId != groupId) {
            lastSeenGroupId = groupId;
            lastSeenIndex = 0;
        }
        // The receipt's own message moves from delivered (2) to seen (3) only for an outgoing
        // message of the open chat.
        if (message.viewType == 2 && message.getState() == 2 && ChatroomManager.getCurrentGroupId() == groupId) {
            message.setState(3);
            dispatchStatusEvent(groupId, message.localId, message.serverId, 3, 0);
            TaskThreads.dbThread.postDelayed(new SeenUpdateRunnable(groupId, message), 0);
            String log = "groupId=" + groupId + "  serverId=" + serverId + "  lastIndex=" + lastSeenIndex;
        }
        // Scans from the seen cursor, promoting outgoing delivered messages to seen and leaving
        // the cursor at the last one changed or matched.
        synchronized (messages) {
            int size = messages.size();
            for (int index = lastSeenIndex; index < size; index++) {
                EventLogger.logEvent("updatePreviousMessageSeen",
                        messages.get(index).serverId + " ------------------------------------- " + lastSeenIndex
                        + "  --------------------------------- " + serverId);
                if (messages.get(index).serverId == serverId) {
                    lastSeenIndex = index;
                }
                if (messages.get(index).viewType == 2 && messages.get(index).getState() == 2 && ChatroomManager.getCurrentGroupId() == groupId) {
                    lastSeenIndex = index;
                    messages.get(index).setState(3);
                    dispatchStatusEvent(groupId, messages.get(index).localId, messages.get(index).serverId, 3, 0);
                    SmsApp.dataManager.markSeen(groupId, messages.get(index).serverId);
                    EventLogger.logEvent("updatePreviousMessageSeen(2)",
                            "groupId=" + groupId + "  serverId=" + messages.get(index).serverId + "  lastIndex=" + lastSeenIndex);
                }
            }
        }
    }

    static void deleteMessage(ChatMessage message) {
        // An unread message (above the last read id, not of type state) lowers the chat's badge
        // when it is above 0.
        if (message.serverId > ChatroomManager.getGroup(message.groupId).lastReadId && !"state".equalsIgnoreCase(message.type) && ChatroomManager.getGroup(message.groupId).unreadCount > 0) {
            ChatroomManager.getGroup(message.groupId).updateBadgeCount(-1);
        }
        if (ChatroomManager.getCurrentGroupId() == message.groupId) {
            // With checkDb, sentOnly and loadDraft set, a message missing from the cache is looked
            // up in the store.
            ChatMessage item = findMessageInGroup(message.groupId, message.serverId, message.localId, true, true, true);
            // Only a message with a non-zero group id is handled; in the open chat no other path
            // runs.
            if (item.groupId != 0) {
                // When the chat's last message is deleted, an unread separator just before it is
                // removed too; a list shorter than two throws, which is caught.
                if (item.serverId == lastServerId) {
                    try {
                        // drop the unread separator placed before the last message
                        if (messages.get(messages.size() - 2).viewType == 9) {
                            messages.remove(messages.get(messages.size() - 2));
                        }
                    } catch (Exception ignored) {
                    }
                }
                messages.remove(item);
                item.type = "deleted";
                item.viewType = 8;
                SmsApp.dataManager.markDeleted(item.groupId, item.serverId);
                ChatroomManager.queueMessageFlags(item.groupId, item, false, lastServerId == item.serverId);
                // lastServerId is read again from the store after the deletion.
                updateLastServerId(message.groupId);
                SmsApp.getImageLoader().post(new MessageDeletedEvent(message.serverId, message.groupId));
            }
            return;
        }
        // For a chat that is not open, only the passed message and the store change; the row's
        // last flag comes from the chat's stored last message.
        message.type = "deleted";
        message.viewType = 8;
        SmsApp.dataManager.markDeleted(message.groupId, message.serverId);
        ChatroomManager.queueMessageFlags(message.groupId, message, false, ChatroomManager.getGroup(message.groupId).lastMessage.serverId == message.serverId);
    }

    static List loadMessagesFromDb(long groupId, long serverId, long count, boolean forward) {
        // forward picks the direction of the store read from serverId.
        return SmsApp.dataManager.loadMessages(ChatroomManager.getGroup(groupId), serverId, count, Boolean.valueOf(forward));
    }

    /**
     * Same filtering as saveLoadedMessages, but written in one batch; a null list writes an empty
     * batch.
     */
    static void saveMessages(List list) {
        List<ChatMessage> result = new ArrayList<>();
        if (list != null) {
            for (ChatMessage message : (List<ChatMessage>) list) {
                if (message.viewType != 9) {
                    if (!isSystemMessage(message)) {
                        if ("groupLeave".equalsIgnoreCase(message.type)) {
                            try {
                                ContactController.getInstance().addGapContact(message.messageSender.id, message.messageSender.name, message.messageSender.username);
                            } catch (Exception ignored) {
                            }
                        }
                        message.data = (String) AppUtils.parseGroupModification(message.type, message.data).first;
                    }
                    result.add(message);
                }
            }
        }
        SmsApp.dataManager.insertMessages(result);
    }

    /**
     * A message of the chat was stored or changed: the chat row follows it as its last message. A chat not known yet is
     * loaded from the server first, then comes back here.
     */
    public static void updateMessage(ChatMessage message, long groupId, boolean broadcast) {
        updateMessageFlags(message, groupId, true, broadcast);
    }

    /**
     * An unknown chat (group id 0) is loaded for the message and nothing else happens here.
     */
    public static void updateMessageFlags(ChatMessage message, long groupId, boolean updateLast, boolean notify) {
        GroupInfo2 group = ChatroomManager.getGroup(groupId);
        if (group.groupId == 0) {
            ChatroomManager.loadGroupForMessage(message);
            return;
        }
        // The row's last message changes only for an id at or above the current one: row at 300
        // and message 299 leave the row unchanged, with notify as passed.
        if (updateLast && message.serverId >= group.lastMessage.serverId) {
            ChatroomManager.refreshLastMessage(groupId, group, message, false, null);
            SmsApp.dataManager.saveChatroom(group);
            notify = true; // a new last message, whoever sent it, moves the chat to its place by time in the list
        }
        ChatroomManager.notifyChatroomChanged(groupId, notify, true, updateLast);
    }

    /**
     * The server's receipt for a message of the open chat: delivered (2).
     */
    static void applyDeletedStatus(ChatMessage message, long groupId, long serverId) {
        message.setState(2);
        // Persisted on the store thread; the event is posted on the caller's thread.
        TaskThreads.dbThread.postDelayed(() -> MessageDatabase.markDelivered(groupId, serverId), 0);
        dispatchStatusEvent(groupId, message.localId, serverId, 2, 0);
    }

    /**
     * The server's receipt for a message of the open chat: seen (3), stored; a sent message seen
     * means the older sent ones were seen too.
     */
    static void applyServerStatus(ChatMessage message, long groupId, long serverId) {
        message.setState(3);
        TaskThreads.dbThread.postDelayed(() -> MessageDatabase.markSeen(groupId, serverId), 0);
        if (message.viewType == 2) {
            synchronized (messages) {
                for (ChatMessage older : messages) {
                    // Outgoing messages with a positive id below the receipt and state 1 or 2
                    // become seen, each persisted on its own. Example: a receipt for 50 promotes
                    // 45 in state 2 but not 55, nor 40 in state -1.
                    if (older.viewType == 2 && older.serverId > 0 && older.serverId < serverId && older.getState() > 0 && older.getState() < 3) {
                        older.setState(3);
                        TaskThreads.dbThread.postDelayed(() -> MessageDatabase.markSeen(groupId, older.serverId), 0);
                    }
                }
            }
        }
        dispatchStatusEvent(groupId, message.localId, serverId, 3, 0);
    }

    /**
     * The last stored message of a chat, from memory, the database or the server.
     */
    public static void loadLastMessage(long groupId, MessageListener listener) {
        // The last server id is read on the caller's thread, then FindMessageTask runs on the
        // message executor.
        getMessageExecutor().postDelayed(new FindMessageTask(groupId, getLastServerIdForGroup(groupId), true, listener), 0);
    }

    /**
     * A new message of a chat: into the open list (first with prepend) and onto the chat row.
     */
    public static void insertMessage(ChatMessage message, long groupId, boolean updateLast, boolean prepend) {
        // Only the open chat's cache takes the message; addMessage drops one without a positive
        // local id and must run on the main thread.
        if (ChatroomManager.getCurrentGroupId() == groupId) {
            if (prepend) {
                insertMessage(0, message);
            } else {
                addMessage(message);
            }
        }
        updateMessageFlags(message, groupId, updateLast, true);
    }

    /**
     * Messages loaded from the server: the first one not deleted (stored, as any received message) goes to the
     * listener; with none, onError.
     */
    static void filterDeletedMessages(List<ChatMessage> list, MessageListener listener) {
        if (list != null) {
            for (ChatMessage message : list) {
                if (message != null && !"deleted".equalsIgnoreCase(message.type)) {
                    // Passes one explicit false force flag.
                    markMessageSeen(message, new boolean[] { false });
                    listener.onSuccess(message);
                    return;
                }
            }
        }
        listener.onError(null);
    }

    public static LooperThread getThread() {
        return getMessageExecutor();
    }

    /**
     * The open chat was read: its messages waiting as unread (6) count as seen (3).
     */
    static void resetUnread(long groupId) {
        if (ChatroomManager.getCurrentGroupId() == groupId) {
            synchronized (messages) {
                for (ChatMessage message : messages) {
                    if (message.getState() == 6) {
                        // The ids stay as they are; only the state changes.
                        message.updateState(3, message.serverId, message.localId);
                    }
                }
            }
        }
    }

    /**
     * Marks the message deleted (see deleteMessage(ChatMessage)), then tells the callback.
     */
    static void deleteMessage(ChatMessage message, long groupId, CallbackListener callback) {
        deleteMessage(message);
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Hears the reply message that loadLatestMessages looked up (BaseCell).
     */
    public interface OnMessageLoadCallback extends ChatChangeListener {
    }

    /**
     * Stores a message of the server that is not stored yet (it has no local id); a stored one (same server id) is
     * left as it is, and one still being sent (no server id) is stored by its send.
     */
    public static void insert(ChatMessage message) {
        // A message with a local id or without a server id is not written here.
        if (message.localId <= 0 && message.serverId > 0) {
            MessageDatabase.insertMessages(Collections.singletonList(message));
        }
    }

    /**
     * A caption edit (EditMessageTask): the stored body follows; the edit itself goes to the server after it.
     */
    public static void updateMessageBody(final long groupId, final long serverId, final String data, String deviceId, String description,
            String thumbnailUrl, String thumbnailPath, String url) {
        // Only the chat id, server id and body reach the store, on the store thread; this returns
        // at once.
        TaskThreads.dbThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageDatabase.updateBody(groupId, serverId, data);
            }
        }, 0);
    }

    /**
     * Hears the messages loadMessages loaded, as a change of the open chat's list (ComposeServiceFragment).
     */
    public interface MessageChanges extends MessageLoadListener {
        void onMessagesChanged(Collection<ChatMessage> messages, LoadMode loadMode);

        /** On the UI thread, a loaded page joins the open chat's list (older pages go on top), then the screen hears it. */
        @Override
        default void onMessagesLoaded(List<ChatMessage> messages) {
            // Runs on the UI thread because insertMessages requires the main thread; a null or
            // empty page still calls onMessagesChanged, with a null load mode.
            AppUtils.runOnUiThread(() -> {
                if (messages != null && !messages.isEmpty()) insertMessages(0, messages);
                onMessagesChanged(messages, null);
            });
        }
    }

    /**
     * A page read from the server (the message loaders): the messages not stored yet are stored, as saveMessages.
     */
    static void cacheMessages(List<ChatMessage> list) {
        saveMessages(list);
    }

    static void checkLocalExistAndLoadRemote(List<ChatMessage> list) {
        saveMessages(list);
    }

    /**
     * The stored messages of a chat between two server ids (either order), oldest first, as two lists like
     * parseMessageResponse gives: [0] those stored, [1] those shown (the same ones).
     */
    static List<List<ChatMessage>> loadLocalMessages(long groupId, long startId, long endId, boolean active) {
        List<List<ChatMessage>> lists = new ArrayList<>();
        // the loaders' windows are half-open: from the lower id up to, not including, the upper one
        List<ChatMessage> stored = MessageDatabase.getMessagesBetween(groupId, Math.min(startId, endId), Math.max(startId, endId) - 1);
        lists.add(stored);
        // A separate list with the same messages, so adding to or removing from one list does not
        // change the other.
        lists.add(new ArrayList<ChatMessage>(stored));
        return lists;
    }

    static List<List<ChatMessage>> fetchMessageRange(long groupId, long from, long to, boolean active) {
        return loadLocalMessages(groupId, from, to, active);
    }

    static List<List<ChatMessage>> loadChatMessagesFromSQLite(long groupId, long endId, long startId, int userId) {
        // Passes startId and endId in swapped positions, which loadLocalMessages accepts in either
        // order.
        return loadLocalMessages(groupId, startId, endId, false);
    }

    /**
     * A page of messages as the loaders ask for it, with the reader's user id: not a reply to a subscription.
     */
    static List<List<ChatMessage>> parseMessageResponse(String response, long id, long groupId, long userId) throws JSONException {
        // The user id is not passed on, and the page is parsed as not a reply to a subscription,
        // so no separator is added.
        return parseMessageResponse(response, id, groupId, false);
    }

    /** Makes the message the pinned one of its group, in memory and in the database. */
    public static void applyPinState(ChatMessage message) {
        ChatroomManager.pinMessageLocal(message.groupId, message.serverId);
    }

    /** A chat cell leaves the window: its message view is no longer followed. */
    public static void updateMessageSubscription(GroupInfo2 group, ChatMessage message) {
        unsubscribeMessageView(group, message);
    }

    /** A chat cell's message is followed again (after a send). */
    public static void updateMessageSubscription(GroupInfo2 group, ChatMessage message, boolean isMediaLoader) {
        subscribeMessageView(group, message, isMediaLoader);
    }

    /** The delivery mark a chat cell shows for a state: -2 failed, -1 pending, 1 sent, 2 delivered, 3 seen. */
    public static String getStateForMessage(int state) {
        switch (state) {
            case -2:
                return "!";
            case -1:
                return "\u23F1";
            case 1:
                return "\u2713";
            case 2:
                return "\u2713\u2713";
            case 3:
                return "\u2714\u2714";
            default:
                return "";
        }
    }
}

/*
 * Runs on the message executor after a next-page response. It parses the body into two lists and
 * caches list 1. When list 0 is empty, it may ask MessageManager.loadMessages for more from
 * startId in the loader's mode. If the chat is still the current group, the finally block delivers
 * list 0, with viewType copied from local copies sharing a serverId. A delivery under 10 messages
 * also starts a GoUp load, so one run can start follow-up loads from both the try and the finally
 * block.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;

final class NextPageLoadRunnable implements Runnable {
    final NextPageResponseCallback outer;
    final HttpResponse response;

    NextPageLoadRunnable(NextPageResponseCallback outer, HttpResponse response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public final void run() {
        EventLogger.logEvent("loadMessage", " response : go in post");
        List result = null;
        try {
            result = MessageManager.parseMessageResponse(
                    this.response.body,
                    ChatroomManager.getCurrentUserId(),
                    this.outer.chatInfo.groupId,
                    ChatroomManager.isEnabled()
            );
            if (result != null) {
                // With list 0 empty this page gives the callback nothing new, but list 1 is still
                // cached and a further load may follow.
                if (((List<ChatMessage>) result.get(0)).isEmpty()) {
                    // The id range is only logged when list 1 has messages.
                    if (!((List<ChatMessage>) result.get(1)).isEmpty()) {
                        EventLogger.logEvent("loadMessage", " FirstId : " + ((List<ChatMessage>) result.get(1)).get(0).serverId + " LastId : " + ((List<ChatMessage>) result.get(1)).get(((List<ChatMessage>) result.get(1)).size() - 1).serverId);
                    }
                    MessageManager.cacheMessages((List<ChatMessage>) result.get(1));
                    // The ints are ANDed, so both tests always run, and a reload needs startId
                    // above 1 and above deletedMessageId. For example, startId 50 with
                    // deletedMessageId 40 gives 1 & 1 and reloads; startId 30 gives 1 & 0 and
                    // stops.
                    if (((this.outer.startId > 1L ? 1 : 0) & (this.outer.startId > this.outer.chatInfo.deletedMessageId ? 1 : 0)) != 0) {
                        // Reuses the loader's list callback, so the follow-up load reports to the
                        // same listener.
                        MessageManager.loadMessages(
                                this.outer.outer.chatId,
                                this.outer.outer.mode,
                                this.outer.startId,
                                this.outer.outer.listCallback
                        );
                    }
                } else {
                    MessageManager.cacheMessages((List<ChatMessage>) result.get(1));
                }
            }
        } catch (JSONException e) {
            EventLogger.logEvent("loadMessage", " JSONException : " + e.toString());
            e.printStackTrace();
        } catch (Exception e2) {
            EventLogger.logEvent("loadMessage", " Exception : " + e2.toString());
            e2.printStackTrace();
        } finally {
            EventLogger.logEvent("loadMessage", "send server list");
            // When the user has left this chat, the callback receives nothing at all, and no GoUp
            // load is started either.
            if (this.outer.outer.chatId == ChatroomManager.getCurrentGroupId()) {
                if (result != null) {
                    List cachedResult = MessageManager.loadLocalMessages(
                            this.outer.outer.chatId,
                            this.outer.startId,
                            this.outer.endId,
                            ChatroomManager.isEnabled()
                    );
                    // A local result that is not exactly two lists cannot be merged, so list 0
                    // goes out unmerged.
                    if (cachedResult == null || cachedResult.size() != 2) {
                        this.outer.outer.listCallback.onMessagesLoaded(result != null ? (List<ChatMessage>) result.get(0) : null);
                    } else {
                        // For each delivered message, the last local match by serverId sets
                        // viewType. The work is the product of the two list sizes.
                        for (ChatMessage message : (List<ChatMessage>) result.get(0)) {
                            for (ChatMessage cachedMessage : (List<ChatMessage>) cachedResult.get(1)) {
                                if (message.serverId == cachedMessage.serverId) {
                                    message.viewType = cachedMessage.viewType;
                                }
                            }
                        }
                        this.outer.outer.listCallback.onMessagesLoaded(result != null ? (List<ChatMessage>) result.get(0) : null);
                    }
                    // Fewer than 10 delivered messages start a GoUp load from the first id of list
                    // 1. Nothing is loaded when list 1 is empty.
                    if (((List<ChatMessage>) result.get(0)).size() < 10 && !((List<ChatMessage>) result.get(1)).isEmpty()) {
                        MessageManager.loadMessages(
                                this.outer.outer.chatId,
                                LoadMode.GoUp,
                                ((List<ChatMessage>) result.get(1)).get(0).serverId,
                                this.outer.outer.listCallback
                        );
                    }
                } else {
                    // result stays null only when parsing threw, so the callback gets null.
                    this.outer.outer.listCallback.onMessagesLoaded(null);
                }
            }
        }
    }
}

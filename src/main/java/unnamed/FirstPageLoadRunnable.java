/*
 * Runs on the message executor after a first-page response arrives. It parses the body into a
 * result whose list 1 is cached. If the chat is still the current group, it delivers list 0 to the
 * loader's list callback, after copying viewType from locally stored messages with the same
 * serverId. Because delivery sits in the finally block, the callback is reached even when parsing
 * or caching throws.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;

final class FirstPageLoadRunnable implements Runnable {
    final FirstPageResponseCallback outer;
    final HttpResponse response;

    FirstPageLoadRunnable(FirstPageResponseCallback outer, HttpResponse response) {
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
            // An empty list 1 makes get(0) throw here, and the generic handler catches it. result
            // is already set at that point, so caching is skipped but the finally block still
            // delivers list 0.
            EventLogger.logEvent("loadMessage", " FirstId : " + ((List<ChatMessage>) result.get(1)).get(0).serverId + " LastId : " + ((List<ChatMessage>) result.get(1)).get(((List<ChatMessage>) result.get(1)).size() - 1).serverId);
            if (result != null) {
                MessageManager.cacheMessages((List<ChatMessage>) result.get(1));
            }
        } catch (JSONException e) {
            EventLogger.logEvent("loadMessage", " JSONException : " + e.toString());
            e.printStackTrace();
        } catch (Exception e2) {
            EventLogger.logEvent("loadMessage", " Exception : " + e2.toString());
            e2.printStackTrace();
        } finally {
            EventLogger.logEvent("loadMessage", "send server list");
            // When the user is no longer in this chat, the callback receives nothing, not even
            // null.
            if (this.outer.outer.chatId == ChatroomManager.getCurrentGroupId()) {
                if (result != null) {
                    List cachedResult = MessageManager.loadLocalMessages(
                            this.outer.outer.chatId,
                            this.outer.startId,
                            this.outer.endId,
                            ChatroomManager.isEnabled()
                    );
                    // A local result that is not exactly two lists cannot be merged, so the
                    // server's list 0 goes out as parsed.
                    if (cachedResult == null || cachedResult.size() != 2) {
                        this.outer.outer.listCallback.onMessagesLoaded(result != null ? (List<ChatMessage>) result.get(0) : null);
                    } else {
                        // For each delivered message, the last local copy with the same serverId
                        // sets viewType. For example, 20 server messages against 30 local ones
                        // make 600 comparisons.
                        for (ChatMessage message : (List<ChatMessage>) result.get(0)) {
                            for (ChatMessage cachedMessage : (List<ChatMessage>) cachedResult.get(1)) {
                                if (message.serverId == cachedMessage.serverId) {
                                    message.viewType = cachedMessage.viewType;
                                }
                            }
                        }
                        this.outer.outer.listCallback.onMessagesLoaded(result != null ? (List<ChatMessage>) result.get(0) : null);
                    }
                } else {
                    // result stays null only when parsing threw, so the callback gets null.
                    this.outer.outer.listCallback.onMessagesLoaded(null);
                }
            }
        }
    }
}

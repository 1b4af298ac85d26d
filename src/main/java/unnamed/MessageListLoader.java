/*
 * Loads one window of a chat's messages for a LoadMode, preferring locally stored rows and falling
 * back to a server request. run first computes a server id range from and to around serverId, kept
 * near the chat's deletedMessageId at the low end and chat.draft.serverId at the high end, and may
 * call onLoadStarted. It then fetches local rows for that range; if there are at least as many as
 * the window size they go straight to the listener, otherwise a URL is requested with a
 * mode-specific response callback that receives this loader, the chat and the range. Some branches
 * call MessageManager.loadMessages again to continue in a neighbouring window.
 */
package unnamed;

import java.util.List;

final class MessageListLoader implements Runnable {
    final long chatId;
    final long serverId;
    final LoadMode mode;
    /**
     * Receives onLoadStarted and onMessagesLoaded, and is handed on to loadMessages when a branch
     * continues in another window.
     */
    final MessageLoadListener listener;
    /** The listener, under the names that the response callbacks use. */
    final MessageLoadListener callback;
    /**
     * Same object again: listener, callback and listCallback always hold the constructor's
     * argument.
     */
    final MessageLoadListener listCallback;

    MessageListLoader(long chatId, long serverId, LoadMode mode, MessageLoadListener listener) {
        this.chatId = chatId;
        this.serverId = serverId;
        this.mode = mode;
        this.listener = listener;
        this.callback = listener;
        this.listCallback = listener;
    }

    @Override
    public final void run() {
        try {
            long from, to, count;
            GroupInfo2 chat = ChatroomManager.getGroup(chatId);
            EventLogger.logEvent("loadMessage", "ChatId : " + chatId
                    + " , serverId : " + serverId + " Mode : " + mode + " , LastRead : " + chat.lastReadId);

            // Each run installs a new HttpClient in the shared MessageManager.httpRequest field,
            // and every network branch below sends through it.
            MessageManager.httpRequest = new HttpClient();
            // work out the server id range to load for the requested mode
            switch (mode) {
                // GoUp takes up to 50 ids below serverId. Example: serverId 120 and
                // deletedMessageId 0 give from 70, to 120, count -50; with serverId 100 and
                // deletedMessageId 60, from is raised to 60 and count is -40.
                case GoUp:
                    from = serverId - 50 <= 0 ? 1 : serverId - 50 <= chat.deletedMessageId ? chat.deletedMessageId : serverId - 50;
                    to = serverId - 1 <= 0 ? 1 : serverId - 1 <= chat.deletedMessageId ? chat.deletedMessageId : serverId;
                    count = from - to;
                    // onLoadStarted is skipped when the first message in the shared list already
                    // has viewType 5; GoDown below checks the last message instead.
                    if (MessageManager.getMessages().isEmpty() || MessageManager.getMessages().get(0).viewType != 5)
                        listener.onLoadStarted();
                    break;
                // GoDown takes up to 50 ids above serverId, capped at chat.draft.serverId + 1.
                // Example: serverId 100 and draft.serverId 130 give from 101, to 131, count -30.
                case GoDown:
                    from = (serverId + 1 > chat.draft.serverId + 1 ? chat.draft.serverId : serverId) + 1;
                    to = serverId + 50 > chat.draft.serverId + 1 ? chat.draft.serverId + 1 : serverId + 50;
                    count = from - to;
                    if (MessageManager.getMessages().isEmpty()
                            || MessageManager.getMessages().get(MessageManager.getMessages().size() - 1).viewType
                            != 5)
                        listener.onLoadStarted();
                    break;
                // All other modes take a window of 25 on each side. Example: serverId 100,
                // deletedMessageId 0 and draft.serverId 110 give from 75, to 111, count -36; near
                // the start of the chat, from becomes deletedMessageId + 1.
                default:
                    from = serverId - 25 > 0 && serverId - 25 > chat.deletedMessageId + 1 ? serverId - 25 : chat.deletedMessageId + 1;
                    to = serverId + 25 >= chat.draft.serverId + 1 ? chat.draft.serverId + 1 : serverId + 25;
                    count = from - to;
                    if (MessageManager.getMessages().isEmpty()
                            || MessageManager.getMessages().get(0).viewType != 5)
                        listener.onLoadStarted();
                    break;
            }
            EventLogger.logEvent("loadMessage", " From : " + from + " To : " + to
                    + " Count : " + count);
            // Element 0 of the result is the local message list for the range, whose size is
            // logged as Local, and element 1 is the list handed to the listener.
            List<List<ChatMessage>> newList = MessageManager.fetchMessageRange(chatId, from, to, ChatroomManager.isSyncEnabled());
            List<ChatMessage> preViewList = newList.get(0);
            List<ChatMessage> preViewRangeList = newList.get(1);
            EventLogger.logEvent("loadMessage", " Local : " + preViewList.size());
            switch (mode) {
                case Load:
                    // count is from minus to, so it is negative for a normal window and Math.abs
                    // gives its size; the local copy counts as complete when it holds at least
                    // that many messages.
                    if (!preViewList.isEmpty() && preViewList.size() >= Math.abs(count)) {
                        EventLogger.logEvent("loadMessage", "send Local list");
                        if (!preViewRangeList.isEmpty()) {
                            listener.onMessagesLoaded(preViewRangeList);
                            // With fewer than 10 messages delivered, a GoUp load starting at the
                            // first local message's serverId follows to extend the list upward.
                            if (preViewRangeList.size() < 10)
                                MessageManager.loadMessages(chatId, LoadMode.GoUp, preViewList.get(0).serverId, listener);
                        } else
                            MessageManager.loadMessages(chatId, LoadMode.GoUp, serverId, listener);
                    } else if (Math.abs(count) > 0) {
                        // Without enough local rows, the URL is built from to and the signed
                        // count, and LoadMoreCallback gets the server's answer.
                        String url = MessageManager.buildMessageUrl(chatId, to, count);
                        EventLogger.logEvent("loadMessage", " url : " + url);
                        if (AppUtils.isNetworkAvailable()) {
                            MessageManager.httpRequest.request(url, 0, new LoadMoreCallback(this, chat, from, to));
                        } else {
                            // Offline, whatever local range exists is delivered, even if it is
                            // empty.
                            EventLogger.logEvent("loadMessage", "send Local list-No Internet");
                            listener.onMessagesLoaded(preViewRangeList);
                        }
                    } else {
                        // A zero count means from equals to, so the listener receives null instead
                        // of a list.
                        EventLogger.logEvent("loadMessage", "OPS Why 0 ? ");
                        listener.onMessagesLoaded(null);
                    }
                    break;
                case SpecificMessage:
                    // SpecificMessage accepts the local copy even when it is one message short of
                    // the window size.
                    if (!preViewList.isEmpty() && preViewList.size() + 1 >= Math.abs(count)) {
                        EventLogger.logEvent("loadMessage", "send Local list");
                        // An empty range list here triggers a reload in Load mode around
                        // chat.draft.serverId.
                        if (!preViewRangeList.isEmpty()) {
                            listener.onMessagesLoaded(preViewRangeList);
                            if (preViewRangeList.size() < 10)
                                MessageManager.loadMessages(chatId, LoadMode.GoUp, preViewList.get(0).serverId, listener);
                        } else
                            MessageManager.loadMessages(chatId, LoadMode.Load, chat.draft.serverId, listener);
                    } else if (Math.abs(count) > 0) {
                        String url = MessageManager.buildMessageUrl(chatId, to, count);
                        EventLogger.logEvent("loadMessage", " url : " + url);
                        if (AppUtils.isNetworkAvailable()) {
                            MessageManager.httpRequest.request(url, 0, new RefreshCallback(this, chat, from, to));
                        } else {
                            EventLogger.logEvent("loadMessage", "send Local list-No Internet");
                            listener.onMessagesLoaded(preViewRangeList);
                        }
                    } else {
                        EventLogger.logEvent("loadMessage", "OPS Why 0 ? ");
                        listener.onMessagesLoaded(null);
                    }
                    break;
                case Preview:
                    // Preview never starts a follow-up load; it delivers only local data or the
                    // FirstPageResponseCallback result.
                    if (!preViewList.isEmpty() && preViewList.size() >= Math.abs(count)) {
                        EventLogger.logEvent("loadMessage", "send Local list");
                        listener.onMessagesLoaded(preViewRangeList);
                    } else if (Math.abs(count) > 0) {
                        String url = MessageManager.buildMessageUrl(chatId, to, count);
                        EventLogger.logEvent("loadMessage", " url : " + url);
                        if (AppUtils.isNetworkAvailable()) {
                            MessageManager.httpRequest.request(url, 0, new FirstPageResponseCallback(this, chat, from, to));
                        } else {
                            EventLogger.logEvent("loadMessage", "send Local list-No Internet");
                            listener.onMessagesLoaded(preViewRangeList);
                        }
                    } else {
                        EventLogger.logEvent("loadMessage", "OPS Why 0 ? ");
                        listener.onMessagesLoaded(null);
                    }
                    break;
                case GoDown:
                    if (!preViewList.isEmpty() && preViewList.size() >= Math.abs(count)) {
                        EventLogger.logEvent("loadMessage", "send Local list");
                        // With local rows but an empty range list, GoDown moves on from the last
                        // local message while to is below chat.draft.serverId, and otherwise
                        // reports null.
                        if (!preViewRangeList.isEmpty()) {
                            listener.onMessagesLoaded(preViewRangeList);
                        } else if (to < chat.draft.serverId) {
                            MessageManager.loadMessages(chatId, mode,
                                    preViewList.get(preViewList.size() - 1).serverId, listener);
                        } else
                            listener.onMessagesLoaded(null);
                    } else if (Math.abs(count) > 0) {
                        String url = MessageManager.buildMessageUrl(chatId, to, count);
                        EventLogger.logEvent("loadMessage", " url : " + url);
                        if (AppUtils.isNetworkAvailable()) {
                            EventLogger.logEvent("loadMessage", "url");
                            // InitialLoadCallback, unlike the other response callbacks, receives
                            // to before from.
                            MessageManager.httpRequest.request(url, 0, new InitialLoadCallback(this, chat, to, from));
                        } else {
                            EventLogger.logEvent("loadMessage", "send Local list-No Internet");
                            listener.onMessagesLoaded(preViewRangeList);
                        }
                    } else {
                        EventLogger.logEvent("loadMessage", "OPS Why 0 ? ");
                        listener.onMessagesLoaded(null);
                    }
                    break;
                case GoUp:
                    if (!preViewList.isEmpty() && preViewList.size() >= Math.abs(count)) {
                        EventLogger.logEvent("loadMessage", "send Local list");
                        // Likewise GoUp retries 50 ids further up while from is above both
                        // deletedMessageId and 1, and otherwise reports null.
                        if (!preViewRangeList.isEmpty()) {
                            listener.onMessagesLoaded(preViewRangeList);
                        } else if (from > chat.deletedMessageId && from > 1) {
                            MessageManager.loadMessages(chatId, mode,
                                    serverId - 50, listener);
                        } else
                            listener.onMessagesLoaded(null);
                    } else if (Math.abs(count) > 0) {
                        String url = MessageManager.buildMessageUrl(chatId, to, count);
                        EventLogger.logEvent("loadMessage", " url : " + url);
                        if (AppUtils.isNetworkAvailable()) {
                            EventLogger.logEvent("loadMessage", "url");
                            MessageManager.httpRequest.request(url, 0, new NextPageResponseCallback(this, chat, from, to));
                        } else {
                            EventLogger.logEvent("loadMessage", "send Local list-No Internet");
                            listener.onMessagesLoaded(preViewRangeList);
                        }
                    } else {
                        EventLogger.logEvent("loadMessage", "OPS Why 0 ? ");
                        listener.onMessagesLoaded(null);
                    }
                    break;
                // SingleMessage lands here after the default window was computed and fetched, and
                // gets null without any request.
                default:
                    EventLogger.logEvent("loadMessage", "send Null by default");
                    listener.onMessagesLoaded(null);
                    break;
            }
        } catch (Exception ex) {
            // Any exception is printed and logged; the listener gets no further call for this run,
            // even if onLoadStarted was already made.
            ex.printStackTrace();
            AppUtils.logException(ex);
        }
    }

}

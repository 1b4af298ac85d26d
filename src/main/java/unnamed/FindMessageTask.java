/*
 * Finds one message by group and server id and hands it to a listener, trying its sources in
 * order. For the open group it first scans the loaded messages from newest to oldest, then the
 * database; for other groups it goes straight to the database. A found message with a non-negative
 * server id goes to onSuccess. Otherwise it asks the server, and the result comes back through
 * FindMessageServerCallback and FoundMessageListener.
 */
package unnamed;

final class FindMessageTask implements Runnable {
    final long groupId;
    final long serverId;
    final boolean fromCache;
    final MessageListener listener;
    
    FindMessageTask(final long groupId, final long serverId, final boolean fromCache, final MessageListener listener) {
        this.groupId = groupId;
        this.serverId = serverId;
        this.fromCache = fromCache;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        EventLogger.logEvent("MessageConstoller", "getMessageAsync() groupId=" + this.groupId + "   serverId=" + this.serverId);
        AppUtils.ensureReady();
        ChatMessage chatMessage = null;
        if (ChatroomManager.getCurrentGroupId() == this.groupId) {
            // prefer the copy already loaded for the open group
            if (this.groupId > 0L && this.serverId > 0L) {
                synchronized (MessageManager.messages) {
                    // Scanning from the end stops at the newest copy with this server id and a
                    // positive state; copies in state 0 or below are skipped. The list lock is
                    // held for the whole scan.
                    for (int i = MessageManager.messages.size() - 1; i >= 0; --i) {
                        if (MessageManager.messages.get(i).serverId == this.serverId && MessageManager.messages.get(i).getState() > 0) {
                            chatMessage = MessageManager.messages.get(i);
                            break;
                        }
                    }
                }
            }
            if (chatMessage == null) {
                chatMessage = MessageManager.findMessageInDb(this.groupId, this.serverId, 0L, false, this.fromCache);
            }
        }
        else {
            chatMessage = MessageManager.findMessageInDb(this.groupId, this.serverId, 0L, false, this.fromCache);
        }
        // A message with server id 0 still counts as found; only a null result or a negative
        // server id leads to the server request.
        if (chatMessage != null && chatMessage.serverId >= 0L) {
            AppUtils.logMessage("MessageConstoller");
            if (chatMessage != null) {
                if (this.listener != null) {
                    this.listener.onSuccess(chatMessage);
                }
            }
            else if (this.listener != null) {
                this.listener.onSuccess(new ChatMessage());
            }
            return;
        }
        try {
            final LoadMode loadMode = LoadMode.SingleMessage;
            // FoundMessageListener delivers a success only while this group is open, so for a
            // group that isn't open the listener may get no call.
            MessageManager.loadLatestMessagesFromServer(this.groupId, this.serverId, new FindMessageServerCallback(this));
        }
        catch (Exception ex) {
            // Errors are printed and logged, and the listener gets onError.
            ex.printStackTrace();
            EventLogger.logEvent("tag", ex.toString());
            if (this.listener != null) {
                this.listener.onError(new ChatMessage());
            }
        }
    }
}

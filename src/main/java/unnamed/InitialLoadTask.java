/*
 * Parses the server reply for an initial load, passes the messages it names to
 * checkLocalExistAndLoadRemote, then gives the parsed list to the loader's callback.
 * parseMessageResponse yields two lists: index 0 is what the callback receives, and index 1 is
 * checked against local storage and matched with stored rows. Each read of the request and ids
 * goes through owner, the InitialLoadCallback that posted this task. Each run calls the callback
 * at most once, and not at all when a reload was issued or the loader's chat is no longer the
 * current group.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;

final class InitialLoadTask implements Runnable {
    final InitialLoadCallback owner;
    final HttpResponse response;

    InitialLoadTask(InitialLoadCallback owner, HttpResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override public void run() {
        EventLogger.logEvent("loadMessage", " response : go in post");
        List<List<ChatMessage>> result = null;
        // This is set only when a follow-up loadMessages call was issued; the finally block then
        // stays silent, because that new load reports through the same callback.
        boolean reloadRequested = false;
        try {
            result = MessageManager.parseMessageResponse(response.body, ChatroomManager.getCurrentUserId(),
                    owner.request.groupId, ChatroomManager.getCurrentUserId());
            if (result != null) {
                // When the first parsed list is empty and startId is still below
                // request.draft.serverId, another load is requested with the same startId and
                // mode.
                if (result.get(0).isEmpty()) {
                    final List<ChatMessage> list = result.get(1);
                    MessageManager.checkLocalExistAndLoadRemote(list);
                    if (owner.startId < owner.request.draft.serverId) {
                        MessageManager.loadMessages(owner.loader.chatId,
                                owner.loader.mode, owner.startId, owner.loader.callback);
                        reloadRequested = true;
                    }
                } else {
                    final List<ChatMessage> list = result.get(1);
                    MessageManager.checkLocalExistAndLoadRemote(list);
                }
            }
        } catch (JSONException e) {
            EventLogger.logEvent("loadMessage", " JSONException : "+e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            EventLogger.logEvent("loadMessage", " Exception : "+e.toString());
            e.printStackTrace();
        } finally {
            EventLogger.logEvent("loadMessage", "send server list");
            // Example: with startId 100, draft.serverId 150 and an empty first list, a reload is
            // issued and this block is skipped, so one request does not reach the callback twice.
            if (!reloadRequested && owner.loader.chatId == ChatroomManager.getCurrentGroupId()) {
                if (result != null) {
                    List<ChatMessage> oldList = result.get(0);
                    List<List<ChatMessage>> current = MessageManager.loadChatMessagesFromSQLite(owner.loader.chatId, owner.endId, owner.startId,
                            ChatroomManager.getCurrentUserId());
                    if (current != null && current.size() == 2) {
                        // copy server ids from the stored messages onto the parsed ones
                        for (ChatMessage localChatMessage : oldList) {
                            for (ChatMessage serverChatMessage : current.get(1)) {
                                // If several stored rows share a localId, the serverId of the last
                                // one in current.get(1) wins.
                                if (localChatMessage.localId == serverChatMessage.localId) {
                                    localChatMessage.serverId = serverChatMessage.serverId;
                                }
                            }
                        }

                        final List<ChatMessage> finalList = result != null ? result.get(0) : null;
                        owner.loader.callback.onLoaded(finalList);
                    } else {
                        final List<ChatMessage> finalList = result != null ? result.get(0) : null;
                        owner.loader.callback.onLoaded(finalList);
                    }
                } else {
                    owner.loader.callback.onLoaded(null);
                }
            }
        }
    }
}

/*
 * Processes a refresh reply the same way as a load-more. The second parsed list is checked against
 * local storage, and the first gets server ids copied from stored rows in startId..endId before it
 * is delivered through the loader's callback. Delivery runs from the finally block, only while the
 * loader's chat is the current group, and a null result is reported as null.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;

final class RefreshTask implements Runnable {
    final RefreshCallback owner;
    final HttpResponse response;

    RefreshTask(RefreshCallback owner, HttpResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override public void run() {
        EventLogger.logEvent("loadMessage", " response : go in post");
        List<List<ChatMessage>> result = null;
        try {
            result = MessageManager.parseMessageResponse(response.body, ChatroomManager.getCurrentUserId(),
                    owner.request.groupId, ChatroomManager.getCurrentUserId());
            if (result != null) {
                List<ChatMessage> list = result.get(1);
                // This runs only after a successful parse; an exception inside it still leaves
                // result set, so the finally block delivers the parsed list.
                MessageManager.checkLocalExistAndLoadRemote(list);
            }
        } catch (JSONException e) {
            EventLogger.logEvent("loadMessage", " JSONException : "+e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            EventLogger.logEvent("loadMessage", " Exception : "+e.toString());
            e.printStackTrace();
        } finally {
            EventLogger.logEvent("loadMessage", "send server list");
            if (owner.loader.chatId == ChatroomManager.getCurrentGroupId()) {
                if (result != null) {
                    final List<ChatMessage> oldList = result.get(0);
                    List<List<ChatMessage>> current = MessageManager.loadChatMessagesFromSQLite(owner.loader.chatId, owner.startId, owner.endId, ChatroomManager.getCurrentUserId());
                    // When the stored query does not return two lists, the parsed list is sent
                    // without any server ids copied.
                    if (current != null && current.size() == 2) {
                        // copy server ids from the stored messages onto the parsed ones
                        for (final ChatMessage localChatMessage : oldList) {
                            for (final ChatMessage serverChatMessage : current.get(1)) {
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
                    // A page of fewer than 10 messages with a non-empty second list chains a GoUp
                    // load after onLoaded has already run; the start value here is the localId of
                    // that list's first message.
                    if (result.get(0).size() < 10 && !result.get(1).isEmpty()) {
                        MessageManager.loadMessages(owner.loader.chatId, LoadMode.GoUp, result.get(1).get(0).localId, owner.loader.callback);
                    }
                } else {
                    // This is reached when parsing threw before result was set or returned null.
                    owner.loader.callback.onLoaded(null);
                }
            }
        }
    }
}

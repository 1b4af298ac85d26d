/*
 * Handles a load-more reply: the second parsed list goes to checkLocalExistAndLoadRemote, and the
 * first list gets server ids from the stored range startId..endId before it is sent to the
 * loader's callback. Delivery happens in the finally block, so it runs whether parsing succeeded
 * or threw, but only while the loader's chat is still the current group.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;

final class LoadMoreTask implements Runnable {
    final LoadMoreCallback owner;
    final HttpResponse response;

    LoadMoreTask(LoadMoreCallback owner, HttpResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        EventLogger.logEvent("loadMessage", " response : go in post");
        List<List<ChatMessage>> result = null;
        try {
            result = MessageManager.parseMessageResponse(response.body, ChatroomManager.getCurrentUserId(),
                    owner.request.groupId, ChatroomManager.getCurrentUserId());
            if (result != null) {
                List<ChatMessage> list = result.get(1);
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
            // If the user has switched chats, nothing is delivered and no chained load starts.
            if (owner.loader.chatId == ChatroomManager.getCurrentGroupId()) {
                if (result != null) {
                    final List<ChatMessage> oldList = result.get(0);
                    List<List<ChatMessage>> current = MessageManager.loadChatMessagesFromSQLite(owner.loader.chatId, owner.startId, owner.endId,
                            ChatroomManager.getCurrentUserId());
                    // Both branches deliver result.get(0); they differ only in whether server ids
                    // were copied first, and copying needs the stored query to return exactly two
                    // lists.
                    if (current != null && current.size() == 2) {
                        // copy server ids from the stored messages onto the parsed ones
                        for (final ChatMessage localChatMessage : oldList) {
                            for (final ChatMessage serverChatMessage : current.get(1)) {
                                // Matching is by localId in a nested scan, so the cost grows with
                                // the product of the two list sizes.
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
                    // A page of fewer than 10 messages with a non-empty result.get(1) triggers another
                    // GoUp load from the first server id in result.get(1). This happens after onLoaded has already run, so
                    // the callback can receive several lists in a row.
                    if (result.get(0).size() < 10 && !result.get(1).isEmpty()) {
                        MessageManager.loadMessages(owner.loader.chatId, LoadMode.GoUp, result.get(1).get(0).serverId, owner.loader.callback);
                    }
                } else {
                    owner.loader.callback.onLoaded(null);
                }
            }
        }
    }
}

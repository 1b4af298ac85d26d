package unnamed;

import java.util.ArrayList;

/**
 * Looks one message of a chat up by server id (memory, database, then the server, as FindMessageTask does) and hands
 * it to the listener on the main thread; an empty list when it is not found.
 */
public class LoadLatestMessageTask implements Runnable {
    private final long groupId;
    private final long serverId;
    private final boolean fromCache;
    private final ChatChangeListener listener;

    public LoadLatestMessageTask(long groupId, long serverId, boolean fromCache, ChatChangeListener listener) {
        this.groupId = groupId;
        this.serverId = serverId;
        this.fromCache = fromCache;
        this.listener = listener;
    }

    @Override
    public void run() {
        new FindMessageTask(groupId, serverId, fromCache, new MessageListener() {
            @Override
            public void onSuccess(ChatMessage message) {
                final ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
                if (message != null && message.serverId == serverId) {
                    list.add(message);
                }
                deliver(list);
            }

            @Override
            public void onError(ChatMessage message) {
                deliver(new ArrayList<ChatMessage>());
            }
        }).run();
    }

    private void deliver(final ArrayList<ChatMessage> list) {
        if (listener != null) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadOver(list);
                }
            });
        }
    }
}

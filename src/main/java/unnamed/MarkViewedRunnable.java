/*
 * Writes a message's view count through the app's data manager. The chat and server ids come from
 * message, but the count is read from source at the moment run executes, not when the runnable is
 * built.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores a message's view count.
 */
final class MarkViewedRunnable implements Runnable {
    final ChatMessage message;
    final ChatMessage source;

    MarkViewedRunnable(ChatMessage message, ChatMessage source) {
        this.message = message;
        this.source = source;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateViewCount(message.groupId, message.serverId, source.viewCount);
    }
}

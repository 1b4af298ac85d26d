/*
 * Forwards a copy of a message to another group. It deep-copies the message and resets its retry,
 * error, progress and queue fields. It makes the copy an outgoing message through updateState with
 * -2 and the source's ids, stamps the current time, and sets topic, extra and formatted text.
 * MessageManager.sendMessageWithCallback then saves it, and MessageCopySavedListener queues the
 * send job.
 */
package unnamed;

import android.text.TextUtils;

final class SendMessageCopyTask implements Runnable {
    final MessageListener callback;
    final long groupId;
    final ChatMessage message;
    
    SendMessageCopyTask(final ChatMessage message, final long groupId, final MessageListener callback) {
        this.message = message;
        this.groupId = groupId;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        try {
            final ChatMessage chatMessage = (ChatMessage)AppUtils.deepCopy((Object)this.message);
            chatMessage.groupId = this.groupId;
            chatMessage.attempts = 0;
            chatMessage.errorCount = 0;
            // prepareMessage runs before viewType, replyId and the state are set, so those
            // assignments override whatever it sets.
            AppUtils.prepareMessage(chatMessage);
            chatMessage.viewType = 2;
            chatMessage.replyId = 0L;
            chatMessage.lastAttempt = 0L;
            chatMessage.updateState(-2, this.message.serverId, this.message.localId);
            chatMessage.caption = "";
            chatMessage.retryCount = 0;
            chatMessage.progress = 0;
            chatMessage.queued = false;
            chatMessage.groupId = this.groupId;
            // The sent time is the phone's clock until the server's echo brings its own.
            chatMessage.setTime(AppUtils.getCurrentTime());
            try {
                if ("msgText".equalsIgnoreCase(this.message.type) && StringUtils.hasText((CharSequence)this.message.data)) {
                    chatMessage.hasText = true;
                }
            }
            catch (Exception ex) {}
            chatMessage.topic = AppUtils.getTopic(ChatroomManager.getGroup(this.groupId));
            chatMessage.extra = this.message.extra;
            if (!TextUtils.isEmpty(this.message.data)) {
                // Formatted text comes from the source's raw data, whatever its type.
                chatMessage.formattedText = AppUtils.formatText(this.message.data);
            }
            MessageManager.sendMessageWithCallback(chatMessage, new MessageCopySavedListener(this));
        }
        catch (Exception ex2) {
            // Any exception, such as one from deepCopy, ends the forward with only a log and no
            // callback.
            AppUtils.logError();
        }
    }
}

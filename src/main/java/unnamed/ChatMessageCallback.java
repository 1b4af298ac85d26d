/*
 * Routes a success the same way, keyed by a raw chat id. The delegate gets it when set; otherwise
 * a MessageUpdateEvent is posted only if the chat is the current group. Errors are ignored.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ChatMessageCallback implements MessageListener {
    final MessageListener delegate;
    final long chatId;

    ChatMessageCallback(MessageListener delegate, long chatId) {
        this.delegate = delegate;
        this.chatId = chatId;
    }

    @Override
    public final void onSuccess(ChatMessage sentMessage) {
        if (this.delegate != null) {
            this.delegate.onSuccess(sentMessage);
        } else if (ChatroomManager.getCurrentGroupId() == this.chatId) {
            SmsApp.getImageLoader().post(new MessageUpdateEvent(sentMessage));
        }
    }

    @Override public final void onError(ChatMessage failedMessage) {}
}

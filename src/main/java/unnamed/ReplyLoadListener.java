/*
 * Receives the result of loading the message a reply points to. On success, a ReplyEvent is posted
 * only if that message's group is open. On failure, the reply link and text are cleared.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ReplyLoadListener
implements ChatListener {
    final ChatMessage message;

    ReplyLoadListener(ChatMessage chatMessage) {
        this.message = chatMessage;
    }

    @Override
    public final void onLoaded(ChatMessage chatMessage) {
        if (ChatroomManager.getCurrentGroupId() == chatMessage.groupId) {
            // The event pairs the replying message's server id with the loaded message's reply
            // text.
            SmsApp.getImageLoader().post(new ReplyEvent(this.message.serverId, chatMessage.replyText));
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFailed() {
        this.message.replyTo = null;
        this.message.replyText = null;
    }
}

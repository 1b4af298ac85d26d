package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ReplyLoadListener
implements ChatListener {
    final ChatMessage val$message;

    ReplyLoadListener(ChatMessage chatMessage) {
        this.val$message = chatMessage;
    }

    @Override
    public final void onLoaded(ChatMessage chatMessage) {
        // A loaded reply is posted only if its chat is the one open.
        if (ChatroomManager.getCurrentGroupId() == chatMessage.groupId) {
            SmsApp.getImageLoader().post(new ReplyEvent(this.val$message.serverId, chatMessage.replyText));
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFailed() {
        // On failure both reply fields are cleared, so the message carries no reply.
        this.val$message.replyTo = null;
        this.val$message.replyText = null;
    }
}

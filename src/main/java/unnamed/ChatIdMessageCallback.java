/*
 * Routes a delivery result for one chat. A success goes to the delegate when one is set; otherwise
 * a MessageUpdateEvent is posted, but only while this chat's group id is the current group. Errors
 * are dropped.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ChatIdMessageCallback implements MessageListener {
    final MessageListener delegate;
    final GroupInfo2 chatInfo;

    ChatIdMessageCallback(MessageListener delegate, GroupInfo2 chatInfo) {
        this.delegate = delegate;
        this.chatInfo = chatInfo;
    }

    @Override
    public final void onSuccess(ChatMessage message) {
        if (this.delegate != null) {
            this.delegate.onSuccess(message);
        } else if (ChatroomManager.getCurrentGroupId() == this.chatInfo.groupId) {
            SmsApp.getImageLoader().post(new MessageUpdateEvent(message));
        }
    }

    @Override
    public final void onError(ChatMessage message) {}
}

/*
 * Relays a saved message to the given callback when there is one. Without a callback, it posts a
 * MessageUpdateEvent on the app's image loader, but only when the target group is open. Errors are
 * ignored.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ForwardCopyListener implements MessageListener {
    final MessageListener callback;
    final long groupId;
    
    ForwardCopyListener(final MessageListener callback, final long groupId) {
        this.callback = callback;
        this.groupId = groupId;
    }
    
    @Override
    public final void onError(final ChatMessage chatMessage) {
    }
    
    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        if (this.callback != null) {
            this.callback.onSuccess(chatMessage);
        }
        else if (ChatroomManager.getCurrentGroupId() == this.groupId) {
            // With no callback, a message for a group that is not open is dropped.
            SmsApp.getImageLoader().post(new MessageUpdateEvent(chatMessage));
        }
    }
}

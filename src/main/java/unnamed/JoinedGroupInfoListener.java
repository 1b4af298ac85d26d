/*
 * Finishes a group join after group info has loaded. It acts only when the join message's server
 * id is still pending in MqttCommands or the loaded role is above zero. If the only joined user is
 * the current user and also the sender, optionalValue is reset, and either the open chat is
 * reloaded or a request to open it is posted. Otherwise, for sender id 2, the join event is posted
 * with the chat's role. Load errors are ignored, and exceptions are logged.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class JoinedGroupInfoListener
implements GroupListener {
    final GroupActionMessageTask task;
    final long messageServerId;
    final GroupActionEvent event;
    final TransferInfo transferInfo;


    JoinedGroupInfoListener(GroupActionMessageTask task, long messageServerId, TransferInfo transferInfo, GroupActionEvent groupActionEvent) {
        this.task = task;
        this.messageServerId = messageServerId;
        this.transferInfo = transferInfo;
        this.event = groupActionEvent;
    }

    @Override
    public final void onGroupLoaded(GroupInfo2 groupInfo2) {
        MqttCommands.getInstance();
        if (MqttCommands.hasPending(String.valueOf(this.messageServerId)) || groupInfo2.role > 0) {
            try {
                // The self-join test needs exactly one listed user who is both the sender and the
                // current user; for example, users [7], sender 7 and current user 7.
                if (this.transferInfo.data.users.size() == 1 && ContactController.getInstance().getMyContact().userId == this.task.message.messageSender.id && this.transferInfo.data.users.get(0).id == this.task.message.messageSender.id) {
                    ChatroomManager.getChat(this.task.message.groupId).optionalValue = 0;
                    // If the chat is already open it is left and reloaded in place; otherwise a
                    // request to open it is posted.
                    if (ChatroomManager.getCurrentGroupId() == this.task.message.groupId) {
                        SmsApp.getImageLoader().post(new LeaveChatEvent(this.task.message.groupId));
                        // The third argument is true when the sender is the current user, which
                        // the outer check already requires.
                        ChatroomManager.reloadChat(this.task.message.groupId, this.task.message, this.task.message.messageSender.id == ContactController.getInstance().getMyContact().userId, true);
                    } else {
                        SmsApp.getImageLoader().post(new ChatOpenRequest(this.task.message.groupId, 0L));
                    }
                } else if (this.task.message.messageSender.id == 2) {
                    Analytics.track("", 0L, Boolean.FALSE);
                    // The role is read from the store after loading, so the event carries the
                    // loaded role.
                    this.event.role = ChatroomManager.getChat(this.task.message.groupId).role;
                    SmsApp.getImageLoader().post(this.event);
                }
                return;
            }
            catch (Exception exception) {
                AppUtils.logError(AppUtils.class, "updateDbForServerMessage->GROUP_JOIN: " + exception);
            }
        }
    }

    @Override
    public final void onError(HttpResponse httpResponse) {
    }
}

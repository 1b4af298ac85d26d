package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Follow-up after group info loads for a join that filled in a chat which had no group id yet.
 */
final class JoinedGroupInfoListener
implements GroupListener {
    final GroupActionMessageTask this$0;
    final long val$chatId;
    final GroupActionEvent val$event;
    final TransferInfo val$transfer;


    JoinedGroupInfoListener(GroupActionMessageTask task, long chatId, TransferInfo transferInfo, GroupActionEvent groupActionEvent) {
        this.this$0 = task;
        this.val$chatId = chatId;
        this.val$transfer = transferInfo;
        this.val$event = groupActionEvent;
    }

    @Override
    public final void onGroupLoaded(GroupInfo2 groupInfo2) {
        MqttCommands.getInstance();
        // Continues only if a command is pending for the captured server id or the loaded role is
        // positive; otherwise nothing happens.
        if (MqttCommands.hasPending(String.valueOf(this.val$chatId)) || groupInfo2.role > 0) {
            try {
                if (this.val$transfer.data.users.size() == 1 && ContactController.getInstance().getMyContact().userId == this.this$0.val$message.messageSender.id && this.val$transfer.data.users.get(0).id == this.this$0.val$message.messageSender.id) {
                    ChatroomManager.getChat(this.this$0.val$message.groupId).optionalValue = 0;
                    // An already open chat is left and reloaded in place rather than requested
                    // again.
                    if (ChatroomManager.getCurrentGroupId() == this.this$0.val$message.groupId) {
                        SmsApp.getImageLoader().post(new LeaveChatEvent(this.this$0.val$message.groupId));
                        ChatroomManager.reloadChat(this.this$0.val$message.groupId, this.this$0.val$message, this.this$0.val$message.messageSender.id == ContactController.getInstance().getMyContact().userId, true);
                    } else {
                        SmsApp.getImageLoader().post(new ChatOpenRequest(this.this$0.val$message.groupId, 0L));
                    }
                } else if (this.this$0.val$message.messageSender.id == 2) {
                    Analytics.track("", 0L, Boolean.FALSE);
                    this.val$event.role = ChatroomManager.getChat(this.this$0.val$message.groupId).role;
                    SmsApp.getImageLoader().post(this.val$event);
                }
                return;
            }
            catch (Exception exception) {
                AppUtils.logError(AppUtils.class, "updateDbForServerMessage->GROUP_JOIN: " + exception);
            }
        }
    }

    /**
     * Failures are ignored.
     */
    @Override
    public final void onError(HttpResponse httpResponse) {
    }
}

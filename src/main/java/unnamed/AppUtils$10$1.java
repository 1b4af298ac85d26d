package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Follow-up after group info loads for a join that filled in a chat which had no group id yet.
 */
final class AppUtils$10$1
implements GroupListener {
    final AppUtils$10 this$0;
    final long val$chatId;
    final GroupActionEvent val$event;
    final TransferInfo val$transfer;


    AppUtils$10$1(AppUtils$10 appUtils$10, long l, TransferInfo transferInfo, GroupActionEvent groupActionEvent) {
        this.this$0 = appUtils$10;
        this.val$chatId = l;
        this.val$transfer = transferInfo;
        this.val$event = groupActionEvent;
    }

    @Override
    public final void onSuccess(GroupInfo2 groupInfo2) {
        MqttCommands.getInstance();
        // Continues only if a command is pending for the captured server id or the loaded role is
        // positive; otherwise nothing happens.
        if (MqttCommands.hasPending(String.valueOf(this.val$chatId)) || groupInfo2.role > 0) {
            try {
                if (this.val$transfer.data.users.size() == 1 && ContactController.getInstance().getMyContact().userId == this.this$0.val$message.sender.userId && this.val$transfer.data.users.get(0).id == this.this$0.val$message.sender.userId) {
                    ChatroomManager.getChat(this.this$0.val$message.chatId).sortKey = 0;
                    // An already open chat is left and reloaded in place rather than requested
                    // again.
                    if (ChatroomManager.getCurrentGroupId() == this.this$0.val$message.chatId) {
                        SmsApp.getImageLoader().post(new LeaveChatEvent(this.this$0.val$message.chatId));
                        ChatroomManager.reloadChat(this.this$0.val$message.chatId, this.this$0.val$message, this.this$0.val$message.sender.userId == ContactController.getInstance().getMyContact().userId, true);
                    } else {
                        SmsApp.getImageLoader().post(new ChatOpenRequest(this.this$0.val$message.chatId, 0L));
                    }
                } else if (this.this$0.val$message.sender.userId == 2) {
                    Analytics.track("", 0L, Boolean.FALSE);
                    this.val$event.role = ChatroomManager.getChat(this.this$0.val$message.chatId).role;
                    SmsApp.getImageLoader().post(this.val$event);
                }
                return;
            }
            catch (Exception exception) {
                AppUtils.logError(AppUtils.class, "updateDbForServerMessage->GROUP_JOIN");
            }
        }
    }

    /**
     * Failures are ignored.
     */
    @Override
    public final void onFailure(HttpResponse httpResponse) {
    }
}

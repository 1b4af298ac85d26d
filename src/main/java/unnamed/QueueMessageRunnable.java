package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Sends a stored outgoing message again: new sent time, state sending, and a SendMessageJob to its chat's topic.
 */
final class QueueMessageRunnable implements Runnable {
    final ChatMessage message;

    QueueMessageRunnable(ChatMessage message) {
        this.message = message;
    }

    @Override
    public final void run() {
        message.updateState(-2, message.serverId, message.localId);
        message.topic = AppUtils.getTopic(ChatroomManager.getGroup(message.groupId));
        SmsApp.dataManager.updateMessageStatus(message.localId, -2);
        JobQueueManager.getInstance();
        JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(message), message.topic, message.type, message.localId, message.groupId));
    }
}

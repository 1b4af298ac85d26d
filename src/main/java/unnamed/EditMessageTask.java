package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

final class EditMessageTask implements Runnable {
    final MessageListener callback;
    final ChatMessage message;
    final String text;
    final String url;
    
    EditMessageTask(final ChatMessage message, final String text, final String url, final MessageListener callback) {
        this.message = message;
        this.text = text;
        this.url = url;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        try {
            if ("msgText".equalsIgnoreCase(this.message.type)) {
                this.message.data = this.text;
                // Text messages carry no description, so the stored one is cleared.
                this.message.description = null;
            }
            else {
                // If data is not valid JSON this throws, and the edit is abandoned before anything
                // is stored.
                final JSONObject jsonObject = new JSONObject(this.message.data);
                jsonObject.put("desc", this.text);
                this.message.description = this.text;
                this.message.data = jsonObject.toString();
            }
            this.message.url = this.url;
            if (!this.message.url.toLowerCase().startsWith("http")) {
                this.message.url = "http://" + this.message.url;
            }
            // The body is stored under the open group's id, not message.groupId, together with
            // this device's id.
            MessageManager.updateMessageBody(ChatroomManager.getCurrentGroupId(), this.message.serverId, this.message.data, AppUtils.getDeviceId(), this.message.description, this.message.thumbnailUrl, this.message.thumbnailPath, this.message.url);
            if (this.callback != null) {
                // The callback runs before the topic and formatted text are set and before the
                // notice is queued.
                this.callback.onSuccess(this.message);
            }
            this.message.topic = AppUtils.getTopic(ChatroomManager.getGroup(this.message.groupId));
            if (!TextUtils.isEmpty(this.text)) {
                this.message.formattedText = AppUtils.formatText(this.text);
            }
            // edit notice sent to the server
            final ChatMessage chatMessage = new ChatMessage();
            chatMessage.localId = this.message.localId;
            // The notice names the edited message by its server id ("id"), as the job's id below.
            chatMessage.setServerId(this.message.serverId);
            chatMessage.type = "edit";
            chatMessage.data = this.message.data;
            chatMessage.topic = AppUtils.getTopic(ChatroomManager.getCurrentGroup());
            chatMessage.url = this.message.url;
            if (!TextUtils.isEmpty(this.text)) {
                chatMessage.formattedText = AppUtils.formatText(this.text);
            }
            JobQueueManager.getInstance();
            // The job takes the notice's JSON, the edited message's topic (not the notice's), the
            // type "edit" and the server id as its id, under the open group.
            JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(chatMessage), this.message.topic, chatMessage.type, chatMessage.serverId, ChatroomManager.getCurrentGroupId()));
        }
        catch (Exception ex) {
            // A failure ends the edit with only this log; the callback gets no error.
            AppUtils.logError();
        }
    }
}

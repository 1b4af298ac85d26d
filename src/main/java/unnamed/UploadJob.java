/*
 * Uploads one chat message's media file as a persistent job that needs the network. onRun hashes
 * the local file and asks the server to sign an upload for that hash, size and type. If the server
 * already has the file, every message sharing the localId is rewritten to the server's file data
 * and sent through SendMessageJob without uploading. Otherwise a multipart upload starts to the
 * URL and key the server returns. Progress and failures reach the UI as UploadEvent posts on the
 * bus from SmsApp.getImageLoader, and failures also set the message status to -1.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.pelbenix.messenger.app.SmsApp;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

public class UploadJob extends Job {

    /**
     * Its localId links the job tag, the upload task name, the event messageId and the upload id.
     */
    ChatMessage message;

    public UploadJob(ChatMessage message) {
        // The job has priority 1, and persistence keeps it in the queue across app restarts. The
        // tag is the localId as text, so the job can be found or cancelled by message.
        super(new Params(1)
                .setPersistent(true)
                .setRequiresNetwork(true)
                .addTags("" + message.localId));
        this.message = message;
    }

    @Override
    public void onAdded() {
        // Runs when the job enters the queue, before onRun, and records the job id under the
        // localId.
        MessageManager.setUploadTaskName(message.localId, getId());
    }

    @Override
    public void onRun() {

        if (message != null) {
            try {
                File file = new File(message.mediaPath.replace("file://", ""));
                String hash = AppUtils.computeHash(file);
                String size = String.valueOf(file.length());
                // Videos are signed with type "detect"; every other message is sent with its own
                // type, such as "msgVoice".
                String type = "msgVideo".equalsIgnoreCase(message.type) ? "detect" : message.type;
                String url = ApiConfig.baseUrl + "/upload/sign.json?hash=" + hash + "&size=" +
                        size + "&type=" + type;
                MessageManager.uploadTaskNames.remove(message.localId);

                new HttpClient().request(url, 0, new HttpCallback() {
                    @Override
                    public void onError(HttpResponse response) {
                        EventLogger.logEvent("babiUpload", "uploadJob: Response Exception: " + response.error);
                        MessageManager.updateMessageStatusByServerId(message.groupId, message.serverId, message.localId, -1);
                        EventBus bus = SmsApp.getImageLoader();
                        UploadEvent uploadEvent = new UploadEvent();
                        uploadEvent.type = 1;
                        uploadEvent.messageId = String.valueOf(message.localId);
                        uploadEvent.error = response.error;
                        bus.post(uploadEvent);
                    }

                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            // Only code 200 is parsed; any other code goes to the failure branch
                            // further down.
                            if (response.code == 200) {
                                JSONObject resObj = new JSONObject(response.body).getJSONObject("data");
                                // the server already has this file, so the messages are sent without uploading
                                if (resObj.has("found")) {
                                    String tag = message.groupId + "_" + message.localId;
                                    // The action tag is groupId and localId joined by an
                                    // underscore, for example "7_15" for group 7 and local id 15.
                                    MqttCommands.getInstance().stopAction(tag);
                                    JSONObject found = resObj.getJSONObject("found");

                                    // Every message sharing this localId gets the server's file,
                                    // so one sign request can serve several copies. Entries that
                                    // are null or have a localId of 0 or less are skipped.
                                    List<ChatMessage> list = MessageManager.getMessagesByLocalId(message.localId);
                                    for (ChatMessage msg : list) {
                                        if (msg != null && msg.localId > 0) {
                                            boolean typeChange = false;
                                            msg.isPending = false;
                                            SmsApp.getInstance().removeViewHolder(msg.localId);
                                            String type = found.getString("type");
                                            // The server type is compared, ignoring case, with the
                                            // local type minus "msg". On a mismatch it is rebuilt
                                            // as "msg" plus a capitalised word; for example, found
                                            // "video" for a "msgFile" message gives "msgVideo",
                                            // and the change is flagged in the event.
                                            if (!type.equalsIgnoreCase(msg.type.replace("msg", ""))) {
                                                type = "msg" + type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase();
                                                MessageManager.updateMessageType(msg, message.localId, type);
                                                typeChange = true;
                                            }

                                            // The same found object is updated for each message in
                                            // the loop. desc takes this message's caption, and
                                            // wavebytes are added (Base64 without line breaks)
                                            // only for a voice message that has wave data.
                                            found.put("desc", msg.caption);
                                            if (msg.waveBytes != null && msg.waveBytes.length > 0
                                                    && "msgVoice".equalsIgnoreCase(msg.type)) {
                                                found.put("wavebytes", Base64.encodeToString(msg.waveBytes, Base64.NO_WRAP));
                                            }

                                            // The message now points at the server path, and its
                                            // stored data and sent file are updated before the
                                            // outgoing message is built from the same JSON.
                                            msg.mediaPath = found.getString("path");
                                            String json = found.toString();
                                            MessageManager.setMessageData(msg, json);
                                            MessageManager.renameSentFile(msg);
                                            // A fresh ChatMessage carries only what SendMessageJob
                                            // is given here: data, type, group, localId, the
                                            // secret flag, the encryption key and the topic.
                                            ChatMessage mess = new ChatMessage();
                                            mess.data = json;
                                            mess.type = msg.type;
                                            mess.groupId = message.groupId;

                                            GroupInfo2 chat = ChatroomManager.getGroup(msg.groupId);

                                            mess.localId = msg.localId;
                                            mess.isSecret = msg.isSecret;

                                            EventBus bus = SmsApp.getImageLoader();
                                            UploadEvent uploadEvent = new UploadEvent();
                                            // A type 2 event with progress 1 is posted for each
                                            // message, and changed tells the UI whether the type
                                            // was rewritten.
                                            uploadEvent.progress = 1;
                                            uploadEvent.type = 2;
                                            uploadEvent.messageId = String.valueOf(msg.localId);
                                            uploadEvent.path = msg.mediaPath;
                                            uploadEvent.json = msg.data;
                                            uploadEvent.msgType = msg.type;
                                            uploadEvent.changed = typeChange;
                                            bus.post(uploadEvent);
                                            // When there is a caption, encryptionKey is set from
                                            // the normalised caption; with no caption, the message
                                            // keeps its existing key.
                                            if (!TextUtils.isEmpty(message.caption))
                                                message.encryptionKey = AppUtils.normalizePersian(message.caption);
                                            mess.encryptionKey = message.encryptionKey;

                                            // A chat with hasLocalData sends to "g/" plus the
                                            // group id. Otherwise it sends to "u/" plus
                                            // avatarType, with "/" and the user's own id appended
                                            // unless avatarType equals that id. For example,
                                            // avatarType 5 with own id 9 gives "u/5/9", and
                                            // avatarType 9 gives "u/9".
                                            if (chat.hasLocalData) {
                                                mess.topic = "g/" + chat.groupId;
                                                JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain)
                                                        .addJobInBackground(new SendMessageJob(MessageManager.messageToJson(mess),
                                                                mess.topic, mess.type, msg.localId, msg.groupId));
                                            } else {
                                                if (chat.avatarType == ContactController.getInstance().getMyContact().userId) {
                                                    mess.topic = "u/" + chat.avatarType;
                                                } else {
                                                    mess.topic = "u/" + chat.avatarType + "/" + ContactController.getInstance().getMyContact().userId;
                                                }
                                                JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain)
                                                        .addJobInBackground(new SendMessageJob(MessageManager.messageToJson(mess),
                                                                mess.topic, mess.type, msg.localId, msg.groupId));
                                            }
                                        }
                                    }

                                    // After the loop, the original message's status is set to -2,
                                    // the same value the upload branch sets.
                                    MessageManager.updateMessageStatusByServerId(message.groupId, message.serverId, message.localId, -2);
                                } else if (response.error == null && !TextUtils.isEmpty(response.body)) {
                                    EventBus bus = SmsApp.getImageLoader();
                                    UploadEvent uploadEvent = new UploadEvent();
                                    // A silent type 0 event at progress 0.1 marks the start of the
                                    // upload.
                                    uploadEvent.silent = true;
                                    uploadEvent.type = 0;
                                    uploadEvent.messageId = String.valueOf(message.localId);
                                    uploadEvent.progress = 0.1f;
                                    bus.post(uploadEvent);
                                    try {
                                        JSONObject resBody = new JSONObject(response.body).getJSONObject("data");
                                        JSONObject resFile = resBody.getJSONObject("file");
                                        String url = resFile.getString("url");
                                        String key = resFile.getString("key");
                                        // The upload id is the localId as text, matching the event
                                        // messageId, and the file is sent under the form field
                                        // named by key. The request is kept on the SmsApp
                                        // instance, so each new upload replaces the previous
                                        // reference.
                                        SmsApp.getInstance().uploadRequest = new MultipartUploadRequest(SmsApp.appContext, String.valueOf(message.localId), url)
                                                .addFileToUpload(message.mediaPath.replace("file://", ""), key)
                                                .setUtf8Charset()
                                                .setMaxRetries(1);
                                        SmsApp.getInstance().uploadRequest.startUpload();
                                        // Status -2 is set as soon as the upload starts, not when
                                        // it finishes.
                                        MessageManager.updateMessageStatusByServerId(message.groupId, message.serverId, message.localId, -2);
                                    } catch (Exception e) {
                                        // A reply missing data.file.url or data.file.key, or an
                                        // upload that fails to start, ends here with status -1 and
                                        // a type 1 event.
                                        AppUtils.logError(UploadJob.class, "uploadFile");
                                        MessageManager.updateMessageStatusByServerId(message.groupId, message.serverId, message.localId, -1);
                                        UploadEvent failEvent = new UploadEvent();
                                        failEvent.type = 1;
                                        failEvent.messageId = String.valueOf(message.localId);
                                        bus.post(failEvent);
                                    }
                                }
                            } else {
                                // Codes other than 200 mark the message -1 and post a type 1 event
                                // without error text.
                                MessageManager.updateMessageStatusByServerId(message.groupId, message.serverId, message.localId, -1);
                                EventBus bus = SmsApp.getImageLoader();
                                UploadEvent uploadEvent = new UploadEvent();
                                uploadEvent.type = 1;
                                uploadEvent.messageId = String.valueOf(message.localId);
                                bus.post(uploadEvent);
                            }
                        } catch (Exception e) {
                            // Parsing or processing errors, such as a 200 body without a data
                            // object, end the same way as a non-200 reply.
                            AppUtils.logException(e);
                            MessageManager.updateMessageStatusByServerId(message.groupId, message.serverId, message.localId, -1);
                            EventBus bus = SmsApp.getImageLoader();
                            UploadEvent uploadEvent = new UploadEvent();
                            uploadEvent.type = 1;
                            uploadEvent.messageId = String.valueOf(message.localId);
                            bus.post(uploadEvent);
                        }
                    }
                });
            } catch (Exception e) {
                // Failures before the request is sent, such as a missing file path, mark the
                // message failed as the callbacks do.
                AppUtils.logError(UploadJob.class, "uploadFile--");
                EventLogger.logEvent("babiUpload", "uploadFile 2 : Exception: " + e.getMessage());
                MessageManager.updateMessageStatusByServerId(message.groupId, message.serverId, message.localId, -1);
                UploadEvent uploadEvent = new UploadEvent();
                uploadEvent.type = 1;
                uploadEvent.messageId = String.valueOf(message.localId);
                SmsApp.getImageLoader().post(uploadEvent);
            }
        }
    }

    /**
     * Cancelling posts no UploadEvent and leaves the message status unchanged.
     */
    @Override
    public void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    public RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}

/*
 * Receives the upload service's broadcasts for progress, error, completion and cancellation, and
 * routes each by upload id: an all-digit id is a chat message's local id, while ids starting with
 * "GalleryJob", "GroupAvatar" or "UserAvatar" mark other upload kinds. Each outcome is reported by
 * posting an UploadEvent on the EventBus returned by SmsApp.getImageLoader, with type 0 for
 * progress, 1 for failure, 2 for success and 3 for cancellation. Chat-message progress is also
 * sent over MQTT as a typing status, throttled through SmsApp's messagesByChat and lastSeenTimes
 * maps, which removeAction clears in every terminal callback. A completed chat upload is
 * registered with a second HTTP request and then queued as a SendMessageJob.
 */
package com.pelbenix.messenger.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;

import com.pelbenix.messenger.app.SmsApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.gotev.uploadservice.HttpUploadTask;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.EventLogger;
import unnamed.GalleryUtils;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.JobQueueManager;
import unnamed.MediaItem2;
import unnamed.MessageManager;
import unnamed.MqttCommands;
import unnamed.SendMessageJob;
import unnamed.GroupInfo2;
import unnamed.TaskThreads;
import unnamed.UploadEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Keeps no fields of its own; all state lives on SmsApp, in its message and time maps and in
 * channelCache, so the callbacks only read and write those.
 */
public class UploadReceiver extends UploadServiceBroadcastReceiver {

    /**
     * Drops the cached message list and the last status time for an upload id, so a reused id
     * starts again in notifyUploading's first-call branch; callers wrap it in try/catch.
     */
    private static void removeAction(String uplaodId) {
        SmsApp.getInstance().messagesByChat.remove(uplaodId);
        SmsApp.getInstance().lastSeenTimes.remove(uplaodId);
    }

    /**
     * On the first call for an id, loads the messages with that local id, stamps the current time
     * and sends a status at once; later calls send only when more than five seconds have passed
     * since the stamp, e.g. a stamp at 10000 ms lets the next send happen at 15001 ms or later.
     */
    private static void notifyUploading(String uplaodId, String progress) {
        if (SmsApp.getInstance().messagesByChat.containsKey(uplaodId)) {
            // throttle the uploading status to once every five seconds
            if (SmsApp.getInstance().lastSeenTimes.get(uplaodId) + DateUtils.SECOND_IN_MILLIS * 5 < AppUtils.getCurrentTime()) {
                // The time is stamped before sending, so a send that throws still makes the next
                // attempt wait the full five seconds.
                SmsApp.getInstance().lastSeenTimes.put(uplaodId, AppUtils.getCurrentTime());
                for (ChatMessage cm : SmsApp.getInstance().messagesByChat.get(uplaodId)) {
                    // A message type outside the five listed keeps the empty status, and that
                    // empty status is still sent.
                    String status = "";
                    switch (cm.type) {
                        case "msgImage":
                            status = "uploadingImage";
                            break;
                        case "msgVideo":
                            status = "uploadingVideo";
                            break;
                        case "msgAudio":
                            status = "uploadingAudio";
                            break;
                        case "msgVoice":
                            status = "uploadingVoice";
                            break;
                        case "msgFile":
                            status = "uploadingFile";
                            break;
                    }
                    // Each message gets its own status in its own group, with the progress
                    // fraction as a string being the only argument.
                    MqttCommands.getInstance().sendTypingStatus(ChatroomManager.getGroup(cm.groupId), status, new
                            String[]{
                            progress
                    });
                }
            }
        } else {
            // A non-numeric id throws NumberFormatException in parseInt here, before either map is
            // written, so such ids never get a cache entry or a status.
            SmsApp.getInstance().messagesByChat.put(uplaodId, MessageManager.getMessagesByLocalId(Integer.parseInt(uplaodId)));
            // Stamping now makes the next report wait five seconds from this first send.
            SmsApp.getInstance().lastSeenTimes.put(uplaodId, AppUtils.getCurrentTime());
            for (ChatMessage cm : SmsApp.getInstance().messagesByChat.get(uplaodId)) {
                String status = "";
                switch (cm.type) {
                    case "msgImage":
                        status = "uploadingImage";
                        break;
                    case "msgVideo":
                        status = "uploadingVideo";
                        break;
                    case "msgAudio":
                        status = "uploadingAudio";
                        break;
                    case "msgVoice":
                        status = "uploadingVoice";
                        break;
                    case "msgFile":
                        status = "uploadingFile";
                        break;
                }
                MqttCommands.getInstance().sendTypingStatus(ChatroomManager.getGroup(cm.groupId), status, new
                        String[]{
                        progress
                });
            }
        }
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        // Chat uploads are scaled into the 0.10 to 0.95 range using long integer division, e.g.
        // 512 of 1024 bytes gives 85*512/1024 = 42, plus 10 is 52, so 0.52; all bytes sent gives
        // 0.95.
        float percent;
        if (TextUtils.isDigitsOnly(uploadInfo.getUploadId())) {
            percent = (10 + ((85 * uploadInfo.getUploadedBytes()) / uploadInfo.getTotalBytes())) / 100.0f;
        } else {
            // Other ids use the library's own 0 to 100 percent, divided down to a 0 to 1 fraction.
            percent = uploadInfo.getProgressPercent() / 100.0f;
        }
        // Every id reaches notifyUploading; non-numeric ones fail at parseInt and the catch drops
        // that, so only chat uploads send a status.
        try {
            notifyUploading(uploadInfo.getUploadId(), String.valueOf(percent));
        } catch (Exception e) {
            // the uploading status is best effort
        }
        // Progress events are posted only for chat and gallery ids; avatar uploads get no type 0
        // event. Each event carries the same fraction that was sent as status.
        if (TextUtils.isDigitsOnly(uploadInfo.getUploadId())) {
            EventBus imageLoader = SmsApp.getImageLoader();
            UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
                uploadEvent.type = 0;
                uploadEvent.info = uploadInfo;
                uploadEvent.progress = percent;
             imageLoader.post(uploadEvent);
        } else if (uploadInfo.getUploadId().startsWith("GalleryJob")) {
            EventBus imageLoader = SmsApp.getImageLoader();
            UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
                uploadEvent.type = 0;
                uploadEvent.info = uploadInfo;
                uploadEvent.progress = percent;
             imageLoader.post(uploadEvent);
        }
    }

    /**
     * Clears the throttle state, logs what is known, then marks the failure by id kind: chat
     * messages go to status -1 with their MQTT actions stopped, a gallery item gets duration 1,
     * and avatar uploads just get a type 1 event with the exception. onCompleted also calls this
     * when the response cannot be handled.
     */
    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception e) {
        try {
            removeAction(uploadInfo.getUploadId());
        } catch (Exception e1) {
            // nothing to remove
        }
        // The exception and the server response may each be null, so each is logged only when
        // present.
        if (e != null) {
            EventLogger.logEvent("babiUpload", "UploadReceiver onError: " + e.getMessage());
            AppUtils.logException(e);
        }
        if (serverResponse != null)
            EventLogger.logEvent("babiUpload", "UploadReceiver onError: "+ serverResponse.getBodyAsString());

        try {
            if (TextUtils.isDigitsOnly(uploadInfo.getUploadId())) {

                // The view holder is removed once by local id, before the per-message loop.
                SmsApp.getInstance().removeViewHolder(Integer.parseInt(uploadInfo.getUploadId()));
                // Every message sharing this local id is failed: its status is set to -1 by group,
                // server id and download id, and the action named groupId_downloadId is stopped,
                // e.g. group 7 with download 42 gives "7_42".
                for (ChatMessage cm : MessageManager.getMessagesByLocalId(Integer.parseInt(uploadInfo.getUploadId()))) {
                    MessageManager.updateMessageStatusByServerId(cm.groupId, cm.serverId, cm.downloadId, -1);
                    String action = String.valueOf(cm.groupId) + "_" + String.valueOf(cm.downloadId);
                    MqttCommands.getInstance().stopAction(action);
                    EventBus imageLoader = SmsApp.getImageLoader();
                    // Chat failure events use the no-argument constructor with uploadId set by
                    // hand, one event per message, each carrying that message's type; progress is
                    // set to 1 even on failure.
                    UploadEvent uploadEvent = new UploadEvent();
                    uploadEvent.progress = 1;
                    uploadEvent.type = 1;
                    uploadEvent.info = uploadInfo;
                    uploadEvent.uploadId = uploadInfo.getUploadId();
                    uploadEvent.msgType = cm.type;
                    imageLoader.post(uploadEvent);
                }
            } else if (uploadInfo.getUploadId().startsWith("GalleryJob")) {
                // The gallery item is found in SmsApp.channelCache by the full upload id; an id
                // absent from the cache ends in the catch below with no event posted.
                MediaItem2 mediaItem = SmsApp.channelCache.get(uploadInfo.getUploadId());
                // Duration 1 is the same mark the completion path puts on the cached item when the
                // gallery request fails; the item stays in the cache.
                mediaItem.duration = 1;
                EventBus imageLoader = SmsApp.getImageLoader();
                UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
                uploadEvent.type = 1;
                uploadEvent.info = uploadInfo;
                uploadEvent.error = e;
                imageLoader.post(uploadEvent);
            } else if (uploadInfo.getUploadId().startsWith("GroupAvatar")) {
                EventBus imageLoader = SmsApp.getImageLoader();
                UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
                uploadEvent.type = 1;
                uploadEvent.error = e;
                imageLoader.post(uploadEvent);
            } else if (uploadInfo.getUploadId().startsWith("UserAvatar")) {
                EventBus imageLoader = SmsApp.getImageLoader();
                UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
                uploadEvent.type = 1;
                uploadEvent.error = e;
                imageLoader.post(uploadEvent);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Only an HTTP 200 with a non-empty body goes further; any other response ends after clearing
     * the throttle state and logging, with no event posted and no call to onError.
     */
    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        try {
            removeAction(uploadInfo.getUploadId());
        } catch (Exception e) {
            // nothing to remove
        }
        EventLogger.logEvent("sendAction", "onCompleted -> " + uploadInfo.getUploadId());
        if (serverResponse.getHttpCode() == 200 && !TextUtils.isEmpty(serverResponse.getBodyAsString())) {
            try {
                // The body must hold a "data" object whose "result" is above zero. A body without
                // them fails below; a result of zero or less does nothing more.
                JSONObject data = new JSONObject(serverResponse.getBodyAsString()).getJSONObject("data");
                if (data.getInt("result") > 0) {
                    // Each branch below matches one id kind; an id that fits none of them is
                    // dropped silently after a result above zero.
                    if (TextUtils.isDigitsOnly(uploadInfo.getUploadId())) {
                        // One map serves every message in the list, and each pass overwrites both
                        // keys before its request.
                        Map<String, String> params = new HashMap<>();
                        List<ChatMessage> list = MessageManager.getMessagesByLocalId(Integer.parseInt(uploadInfo.getUploadId()));
                        for (ChatMessage chatMessage : list) {
                            EventLogger.logEvent("sendAction", "mm.getDownload_id() -> " + chatMessage.downloadId);
                            // Messages with a local id of zero or less get no request, no action
                            // stop and no event.
                            if (chatMessage != null && chatMessage.localId > 0) {
                                String action = String.valueOf(chatMessage.groupId) + "_" + String.valueOf(chatMessage.downloadId);
                                MqttCommands.getInstance().stopAction(action);
                                // "file" forwards the whole "data" object from the upload
                                // response; "type" is the message type lowercased with "msg"
                                // removed, e.g. "msgVoice" becomes "msgvoice" and then "voice".
                                params.put("file", data.toString());
                                params.put("type", chatMessage.type.toLowerCase().replace("msg", ""));
                                String url = ApiConfig.baseUrl + "/upload/upload.json";
                                // Each message gets its own request and callback, and the callback
                                // works only on that captured message.
                                new HttpClient().request(url, 1, params, new HttpCallback() {
                                    @Override
                                    public final void onSuccess(HttpResponse httpResponse) {
                                        // Records whether the server reported another media type,
                                        // so the success event can say so.
                                        boolean typeChanged = false;
                                        try {
                                            chatMessage.isUploading = false;
                                            SmsApp.getInstance().removeViewHolder(Integer.parseInt(uploadInfo.getUploadId()));
                                            EventLogger.logEvent("babiUpload", "Response Success= " + httpResponse.body);
                                            JSONObject data = new JSONObject(httpResponse.body);
                                            data = data.getJSONObject("data");
                                            // A "data" object that prints as "{}" counts as a
                                            // failed registration: the message is set to -1, a
                                            // type 1 event is posted as onFailure does, and the
                                            // handler stops before any job is queued.
                                            if (data.toString() == null || data.toString().isEmpty() || "{}".equalsIgnoreCase(data.toString())) {
                                                MessageManager.updateMessageStatusByServerId(chatMessage.groupId, chatMessage.serverId, chatMessage.downloadId, -1);
                                                EventBus imageLoader = SmsApp.getImageLoader();
                                                UploadEvent uploadEvent = new UploadEvent();
                                                uploadEvent.progress = 1;
                                                uploadEvent.type = 1;
                                                uploadEvent.info = uploadInfo;
                                                uploadEvent.uploadId = uploadInfo.getUploadId();
                                                uploadEvent.msgType = chatMessage.type;
                                                imageLoader.post(uploadEvent);

                                                AppUtils.logException(new Exception("UPLOAD DATA IS NULL !!! : " + httpResponse.body));
                                                EventLogger.logEvent("babiUpload", "UPLOAD DATA IS NULL !!! : " + httpResponse.body);
                                                return;
                                            }
                                            String type = data.getString("type");
                                            // The server type is compared, ignoring case, with the
                                            // local type minus "msg"; on a mismatch it is rebuilt
                                            // into local form and stored, e.g. server "image" for
                                            // a "msgFile" message compares against "File", fails,
                                            // and becomes "msg" + "I" + "mage" = "msgImage".
                                            if (!type.equalsIgnoreCase(chatMessage.type.replace("msg", ""))) {
                                                type = "msg" + type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase();
                                                MessageManager.updateMessageType(chatMessage, Integer.parseInt(uploadInfo.getUploadId()), type);
                                                typeChanged = true;
                                            }
                                            // Voice messages with recorded wave bytes carry them
                                            // as single-line Base64 under "wavebytes".
                                            if (chatMessage.waveBytes != null && chatMessage.waveBytes.length > 0 && "msgVoice".equalsIgnoreCase(chatMessage.type))
                                                data.put("wavebytes", Base64.encodeToString(chatMessage.waveBytes, Base64.NO_WRAP));
                                            // With org.json, putting a null caption removes "desc"
                                            // rather than storing a null.
                                            data.put("desc", chatMessage.caption);
                                            // "path" is required; without it getString throws and
                                            // the catch fails the message. Both url and mediaPath
                                            // take it before the data is saved and the file
                                            // renamed.
                                            String path = data.getString("path");
                                            chatMessage.url = chatMessage.mediaPath = path;
                                            MessageManager.setMessageData(chatMessage, data.toString());
                                            MessageManager.renameSentFile(chatMessage);
                                            // A fresh ChatMessage carries only what the send job
                                            // reads: group, the updated data, type, local id,
                                            // secret flag and, when present, the normalized
                                            // caption.
                                            ChatMessage cMessage = new ChatMessage();
                                            cMessage.groupId = chatMessage.groupId;
                                            cMessage.data = data.toString();
                                            cMessage.type = chatMessage.type;
                                            GroupInfo2 chat = ChatroomManager.getGroup(chatMessage.groupId);
                                            cMessage.localId = chatMessage.localId;
                                            cMessage.isSecret = chatMessage.isSecret;
                                            if (!TextUtils.isEmpty(chatMessage.caption))
                                                cMessage.description = AppUtils.normalizePersian(chatMessage.caption);
                                            // Groups with hasLocalData publish to "g/<groupId>";
                                            // others use a user topic built from chat.avatarType,
                                            // which is "u/<avatarType>" when it equals the user's
                                            // own id and "u/<avatarType>/<own userId>" otherwise,
                                            // e.g. avatarType 15 and own id 9 gives "u/15/9".
                                            if (chat.hasLocalData) {
                                                cMessage.topic = "g/" + chat.groupId;
                                                // The job goes to the main queue in the background
                                                // with the message JSON, topic, type, local id and
                                                // group id; both topic branches queue the same kind
                                                // of job.
                                                JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new
                                                        SendMessageJob(MessageManager.messageToJson(cMessage), cMessage.topic, cMessage.type, chatMessage.localId, chatMessage.groupId));
                                            } else {
                                                if (chat.avatarType == ContactController.getInstance().getMyContact().userId)
                                                    cMessage.topic = "u/" + chat.avatarType;
                                                else
                                                    cMessage.topic = "u/" + chat.avatarType + "/" + ContactController.getInstance().getMyContact().userId;

                                                JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new
                                                        SendMessageJob(MessageManager.messageToJson(cMessage), cMessage.topic, cMessage.type, chatMessage.localId, chatMessage.groupId));
                                            }
                                            // The success event carries the new media path,
                                            // chatMessage.data as payload, the message type and
                                            // whether the type changed.
                                            EventBus imageLoader = SmsApp.getImageLoader();
                                            UploadEvent uploadEvent = new UploadEvent();
                                            uploadEvent.progress = 1;
                                            uploadEvent.type = 2;
                                            uploadEvent.info = uploadInfo;
                                            uploadEvent.uploadId = uploadInfo.getUploadId();
                                            uploadEvent.filePath = chatMessage.mediaPath;
                                            uploadEvent.payload = chatMessage.data;
                                            uploadEvent.msgType = chatMessage.type;
                                            uploadEvent.typeChanged = typeChanged;
                                            imageLoader.post(uploadEvent);
                                        } catch (Exception e) {
                                            // Any exception in the steps above fails the message
                                            // and posts the same type 1 event that onFailure
                                            // posts.
                                            AppUtils.logException(e);
                                            e.printStackTrace();
                                            MessageManager.updateMessageStatusByServerId(chatMessage.groupId, chatMessage.serverId, chatMessage.downloadId, -1);
                                            EventBus imageLoader = SmsApp.getImageLoader();
                                            UploadEvent uploadEvent = new UploadEvent();
                                            uploadEvent.progress = 1;
                                            uploadEvent.type = 1;
                                            uploadEvent.info = uploadInfo;
                                            uploadEvent.uploadId = uploadInfo.getUploadId();
                                            uploadEvent.msgType = chatMessage.type;
                                            imageLoader.post(uploadEvent);
                                        }
                                    }

                                    @Override
                                    public final void onFailure(HttpResponse httpResponse) {
                                        MessageManager.updateMessageStatusByServerId(chatMessage.groupId, chatMessage.serverId, chatMessage.downloadId, -1);
                                        EventBus imageLoader = SmsApp.getImageLoader();
                                        UploadEvent uploadEvent = new UploadEvent();
                                        uploadEvent.progress = 1;
                                        uploadEvent.type = 1;
                                        uploadEvent.info = uploadInfo;
                                        uploadEvent.uploadId = uploadInfo.getUploadId();
                                        uploadEvent.msgType = chatMessage.type;
                                        imageLoader.post(uploadEvent);

                                        AppUtils.logException(httpResponse.error);
                                        EventLogger.logEvent("babiUpload", "Response failed Error 1= " + httpResponse.error.getMessage());
                                    }
                                });
                            }
                        }
                    } else if (uploadInfo.getUploadId().startsWith("GalleryJob")) {
                        // Gallery registration runs as a task posted with no delay to
                        // TaskThreads.uploadGalleryThread, and calls requestSync inside that task.
                        TaskThreads.uploadGalleryThread.postDelayed(() -> {
                            MediaItem2 mediaItem = SmsApp.channelCache.get(uploadInfo.getUploadId());
                            // If the item has already left the cache, the task does nothing and
                            // posts no event.
                            if (mediaItem != null) {
                                Map<String, String> params = new HashMap<>();
                                params.put("file", data.toString());
                                if (!TextUtils.isEmpty(mediaItem.caption))
                                    params.put("caption", mediaItem.caption);
                                // is_avatar is sent exactly as the item stores it; the check below
                                // compares it with "yes", ignoring case.
                                params.put("is_avatar", mediaItem.isAvatar);
                                String url = ApiConfig.baseUrl + "/gallery.json";

                                HttpResponse httpResponse = HttpClient.getInstance().requestSync(url, 1, params);
                                // Success needs no request error and a non-empty body; otherwise
                                // the else branch posts a type 1 event carrying the raw body.
                                if (httpResponse.error == null && !TextUtils.isEmpty(httpResponse.body)) {
                                    try {
                                        MediaItem2 mInfo = new MediaItem2();
                                        JSONObject responseJson = new JSONObject(httpResponse.body);
                                        // A response without a non-null "data" still counts as
                                        // success: the cache entry is removed and the type 2 event
                                        // carries an empty MediaItem2.
                                        if (responseJson.has("data") && !responseJson.isNull("data")) {
                                            JSONObject dataItem = responseJson.getJSONObject("data");
                                            mInfo = GalleryUtils.parseItem(dataItem);
                                            // An image sent as avatar clears the stored avatar
                                            // items before the new item is inserted.
                                            if ("image".equalsIgnoreCase(mediaItem.type) && "yes".equalsIgnoreCase(mediaItem.isAvatar))
                                                SmsApp.dataManager.clearAvatarItems();
                                            // The local file path replaces whatever path the
                                            // parsed item holds before it is stored.
                                            mInfo.path = mediaItem.path;
                                            SmsApp.dataManager.insertMediaItem(mInfo.toContentValues());
                                            SmsApp.dataManager.markUserSynced(String.valueOf(ContactController.getInstance().getMyContact().userId), true);
                                        }
                                        // The cache entry is removed only on this success path;
                                        // both failure paths keep it and mark it with duration 1.
                                        SmsApp.channelCache.remove(uploadInfo.getUploadId());
                                        EventBus imageLoader = SmsApp.getImageLoader();
                                        UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
                                        uploadEvent.type = 2;
                                        uploadEvent.info = uploadInfo;
                                        uploadEvent.mediaItem = mInfo;
                                        uploadEvent.progress = 1;
                                        imageLoader.post(uploadEvent);
                                    } catch (Exception e) {
                                        AppUtils.logException(e);
                                        mediaItem.duration = 1;
                                        EventBus imageLoader = SmsApp.getImageLoader();
                                        UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
                                        uploadEvent.type = 1;
                                        uploadEvent.response = httpResponse.body;
                                        imageLoader.post(uploadEvent);
                                    }
                                } else {
                                    EventBus imageLoader = SmsApp.getImageLoader();
                                    UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
                                    uploadEvent.type = 1;
                                    uploadEvent.response = httpResponse.body;
                                    imageLoader.post(uploadEvent);

                                    // This branch posts the event before marking the item, while
                                    // the catch above marks it first.
                                    SmsApp.channelCache.get(uploadInfo.getUploadId()).duration = 1;
                                }
                            }
                        }, 0);
                    } else if (uploadInfo.getUploadId().startsWith("GroupAvatar")) {
                        // Avatar success events carry the raw upload response body as their only
                        // payload, with no UploadInfo.
                        EventBus imageLoader = SmsApp.getImageLoader();
                        UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
                        uploadEvent.type = 2;
                        uploadEvent.response = serverResponse.getBodyAsString();
                        imageLoader.post(uploadEvent);
                    } else if (uploadInfo.getUploadId().startsWith("UserAvatar")) {
                        EventBus imageLoader = SmsApp.getImageLoader();
                        UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
                        uploadEvent.type = 2;
                        uploadEvent.response = serverResponse.getBodyAsString();
                        imageLoader.post(uploadEvent);
                    }
                }
            } catch (Exception e) {
                // A parse failure of the upload response is a failed upload, reported as onError
                // reports it.
                AppUtils.logError(HttpUploadTask.class, "upload -> ws");
                AppUtils.logException(e);
                onError(context, uploadInfo, serverResponse, e);
            }
        }

    }

    /**
     * Clears the throttle state; chat messages are set to -1 with their actions stopped and view
     * holder removed, but get no per-message event. A single type 3 event is posted for every id
     * kind.
     */
    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        try {
            removeAction(uploadInfo.getUploadId());
        } catch (Exception e) {
            // nothing to remove
        }
        EventLogger.logEvent("babiUpload", "onCancelled");
        if (TextUtils.isDigitsOnly(uploadInfo.getUploadId())) {
            SmsApp.getInstance().removeViewHolder(Integer.parseInt(uploadInfo.getUploadId()));
            List<ChatMessage> list = MessageManager.getMessagesByLocalId(Integer.parseInt(uploadInfo.getUploadId()));
            EventLogger.logEvent("babiUpload", "get message");
            // Each message's action name follows the same groupId_downloadId form used in onError
            // and onCompleted.
            for (ChatMessage mm : list) {
                MessageManager.updateMessageStatusByServerId(mm.groupId, mm.serverId, mm.downloadId, -1);
                String action = String.valueOf(mm.groupId) + "_" + String.valueOf(mm.downloadId);
                MqttCommands.getInstance().stopAction(action);
            }
        }

        // The cancel event is posted after the chat bookkeeping, so listeners see the messages
        // already set to -1.
        EventBus imageLoader = SmsApp.getImageLoader();
        UploadEvent uploadEvent = new UploadEvent(uploadInfo.getUploadId());
        uploadEvent.type = 3;
        uploadEvent.info = uploadInfo;
        imageLoader.post(uploadEvent);

    }

}

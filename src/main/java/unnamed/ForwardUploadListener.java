/*
 * Wraps a callback for a message whose media is to be uploaded, and shares the uploads map of
 * download id to message with its caller. onError links the message to any upload in the map with
 * the same media path, records it under its download id if that id is absent, and passes it on.
 * onSuccess forwards the wrapped message, not the one it was given.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

final class ForwardUploadListener implements MessageListener {
    final MessageListener callback;
    final ChatMessage message;
    final Map uploads;
    
    ForwardUploadListener(final MessageListener callback, final ChatMessage message, final Map uploads) {
        this.callback = callback;
        this.message = message;
        this.uploads = uploads;
    }
    
    @Override
    public final void onError(final ChatMessage chatMessage) {
        // reuse the upload id of an upload already queued for the same file
        for (final Map.Entry entry : (Set<Map.Entry>)this.uploads.entrySet()) {
            new StringBuilder("prepair to Upload , uploadId ").append(entry.getKey()).append("  __  ").append(((ChatMessage)entry.getValue()).mediaPath);
            // Paths are compared without regard to case. Each matching entry overwrites the id, so
            // with several matches the last one iterated wins.
            if (((ChatMessage)entry.getValue()).mediaPath.equalsIgnoreCase(this.message.mediaPath)) {
                ChatroomManager.getGroup(chatMessage.groupId).lastMessage.setDownloadId(((Integer)entry.getKey()).intValue());
                chatMessage.setDownloadId(((Integer)entry.getKey()).intValue());
                MessageManager.setMessageStatus(chatMessage, chatMessage.downloadId);
            }
        }
        // Keys are Integer download ids and the int id is autoboxed for the lookup, so a message
        // with no matching entry is added under its own id.
        if (!this.uploads.containsKey(chatMessage.downloadId)) {
            this.uploads.put(chatMessage.downloadId, chatMessage);
            new StringBuilder("start UploadJob uploadId= ").append(chatMessage.downloadId);
        }
        if (this.callback != null) {
            this.callback.onError(chatMessage);
        }
    }
    
    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        if (this.callback != null) {
            this.callback.onSuccess(this.message);
        }
    }
}

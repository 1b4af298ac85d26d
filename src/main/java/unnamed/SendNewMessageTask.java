/*
 * Builds and sends a new outgoing message from a template message. It deep-copies filemessage and
 * fills in the type, URL, group, reply id, description, time and sender, plus a reply draft for
 * text. It then branches on media. Images that need upload go to ImageSendTask once
 * StorageSpaceGuard reports enough space. Other media must be under the upload size limit and are
 * attached as local files, and non-media messages just take the text as data. Messages that reach
 * the end are saved and sent through MessageManager.sendMessageWithCallback with a
 * NewMessageSavedListener.
 */
package unnamed;

import android.os.AsyncTask;

import com.pelbenix.messenger.app.SmsApp;

import java.io.File;

final class SendNewMessageTask implements Runnable {
    final MessageListener callback;
    final String description;
    final ChatMessage filemessage;
    final long groupId;
    final DraftSaver replyDraft;
    final long replyId;
    final boolean sendWithOutUpload;
    final String text;
    final String type;
    final String url;
    final String filePath;
    
    SendNewMessageTask(final String text, final ChatMessage filemessage, final String url, final String type, final long groupId, final long replyId, final String description, final DraftSaver replyDraft, final String filePath, final boolean sendWithOutUpload, final MessageListener callback) {
        this.text = text;
        this.filemessage = filemessage;
        this.url = url;
        this.type = type;
        this.groupId = groupId;
        this.replyId = replyId;
        this.description = description;
        this.replyDraft = replyDraft;
        this.filePath = filePath;
        this.sendWithOutUpload = sendWithOutUpload;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        try {
            new StringBuilder("(2) data=").append(this.text);
            final ChatMessage chatMessage = (ChatMessage)AppUtils.deepCopy((Object)this.filemessage);
            String url = this.url;
            if (this.url != null && !this.url.isEmpty() && !this.url.startsWith("http://") && !this.url.startsWith("https://")) {
                url = "http://" + this.url;
            }
            chatMessage.type = this.type;
            chatMessage.url = url;
            chatMessage.groupId = this.groupId;
            chatMessage.viewType = 2;
            // SendMessageCopyTask passes the same -2 when it forwards copies.
            chatMessage.setState(-2);
            chatMessage.replyId = this.replyId;
            chatMessage.description = this.description;
            chatMessage.groupId = this.groupId;
            // The sent time is the phone's clock until the server's echo brings its own.
            chatMessage.setTime(AppUtils.getCurrentTime());
            // A text message takes the reply draft only when one was given. This type check is
            // case-sensitive, unlike the hasText check below.
            if ("msgText".equals(this.type) && this.replyDraft != null) {
                chatMessage.draft = this.replyDraft;
            }
            // The sender is always the user's own contact, whatever the template held.
            chatMessage.messageSender.id = ContactController.getInstance().getMyContact().userId;
            try {
                if ("msgText".equalsIgnoreCase(chatMessage.type) && StringUtils.hasText((CharSequence)this.text)) {
                    chatMessage.hasText = true;
                }
            }
            catch (Exception ex4) {}
            if (ApiConfig.mediaTypes.contains(this.type)) {
                try {
                    chatMessage.mediaPath = this.filePath;
                    chatMessage.data = this.text;
                    // Images that go through upload are handed off here and never reach
                    // sendMessageWithCallback in this task; the callback travels on the message to
                    // ImageSendTask.
                    if (!this.sendWithOutUpload && "msgImage".equalsIgnoreCase(chatMessage.type)) {
                        chatMessage.callback = this.callback;
                        // The space needed is the file's length in bytes; a missing file has
                        // length 0.
                        final StorageSpaceGuard storageSpaceGuard = new StorageSpaceGuard(new File(this.filePath).length() + 0L, SmsApp.appContext, ChatroomManager.getCurrentGroupId());
                        storageSpaceGuard.showDialog = true;
                        if (storageSpaceGuard.hasEnoughSpace()) {
                            // With too little space, the image is not sent from here.
                            new ImageSendTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new ChatMessage[] { chatMessage });
                        }
                        // Clearing context and dialog drops the guard's references to the app
                        // context and any dialog before returning.
                        storageSpaceGuard.context = null;
                        storageSpaceGuard.dialog = null;
                        System.gc();
                        return;
                    }
                    // Other media must be below maxUploadSize. A larger file only shows the toast
                    // and is not sent.
                    final File file = new File(this.filePath.replace("file://", ""));
                    // The long length is turned into text and parsed as an int, so a file of 2^31
                    // bytes or more throws NumberFormatException. The catch below then logs it,
                    // and nothing is sent.
                    if (Integer.parseInt(String.valueOf(file.length())) < ApiConfig.maxUploadSize) {
                        chatMessage.mediaPath = chatMessage.contentUri = "file://" + this.filePath;
                        chatMessage.isLocal = true;
                        chatMessage.description = this.description;
                        AppUtils.attachFile(chatMessage, file);
                    }
                    else {
                        AppUtils.runOnUiThread(new FileTooLargeToastRunnable(this));
                        return;
                    }
                }
                catch (Exception ex2) {
                    AppUtils.logError();
                    // Any media failure returns without sending and without telling the callback.
                    return;
                }
            }
            else {
                chatMessage.data = this.text;
            }
            new StringBuilder("(2.1) data=").append(this.text);
            // Every path except the image branch, oversized media and failed media handling ends here.
            MessageManager.sendMessageWithCallback(chatMessage, new NewMessageSavedListener(this, chatMessage));
        }
        catch (Exception ex3) {
            // A failure outside the media branch is logged with the exception message, and the
            // callback gets nothing.
            EventLogger.logEvent("babiSendMessage", "(2.5) ===================> Exception= " + ex3.getMessage() + "  <===================");
            AppUtils.logError();
        }
    }
}

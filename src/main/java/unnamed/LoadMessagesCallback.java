package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class LoadMessagesCallback implements HttpCallback {
    final GroupInfo2 chatInfo;
    final MessageListCallback listCallback;
    final long chatId;

    LoadMessagesCallback(GroupInfo2 chatInfo, MessageListCallback listCallback, long chatId) {
        this.chatInfo = chatInfo;
        this.listCallback = listCallback;
        this.chatId = chatId;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        // An error or an empty body returns here after passing listCallback an empty list.
        if (response.error != null || TextUtils.isEmpty(response.body)) {
            EventLogger.logEvent("loadMessage", "server Send no response Null!!!!!!");
            ChatroomManager.getCurrentGroupId();
            this.listCallback.onMessagesLoaded(new ArrayList<ChatMessage>());
            return;
        }
        EventLogger.logEvent("loadMessage", " response : " + response.body);
        try {
            List result = MessageManager.parseMessageResponse(
                    response.body,
                    ChatroomManager.getCurrentUserId(),
                    this.chatInfo.groupId,
                    ChatroomManager.isEnabled()
            );
            // Only index 1 of the parsed result is passed on. If parsing fails or the list is
            // short, the error is logged and the callback receives an empty list.
            this.listCallback.onMessagesLoaded((List<ChatMessage>) result.get(1));
            return;
        } catch (Exception e) {
            EventLogger.logEvent("loadMessage", " Exception : " + e.toString());
            e.printStackTrace();
            this.listCallback.onMessagesLoaded(new ArrayList<ChatMessage>());
            return;
        }
    }

    @Override
    public final void onError(HttpResponse response) {
        this.listCallback.onMessagesLoaded(new ArrayList<ChatMessage>());
    }
}

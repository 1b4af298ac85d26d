/*
 * Handles the reply to a chat-info request for one chat id. On success it parses the body and,
 * only while the adapter's fragment is visible, passes the chat to
 * AppUtils.handleDetectionResponse with its creator when privacy is 2 and its invite link
 * otherwise. On error it shows the server's message and ignores bodies that cannot be parsed.
 */
package unnamed;

import org.json.JSONObject;

public final class PageResponseHandler implements HttpCallback {
    final ChatAdapter adapter;
    final long chatId;

    public PageResponseHandler(ChatAdapter adapter, long chatId) {
        this.adapter = adapter;
        this.chatId = chatId;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        GroupInfo2 chat = MessageParser.parseChatInfo(response.body);
        if (adapter.fragment != null && adapter.fragment.isVisible()) {
            AppUtils.handleDetectionResponse(adapter.fragment.getActivity(), adapter.fragment, chat,
                    (chat.privacy == 2) ? chat.createdBy : chat.inviteLink, chatId, 0, "");
        }
    }

    @Override
    public final void onError(HttpResponse response) {
        try {
            JSONObject json = new JSONObject(response.body);
            if (json.has("message")) {
                AppUtils.showToast(json.getString("message"));
            }
        } catch (Exception e) {
        }
    }
}

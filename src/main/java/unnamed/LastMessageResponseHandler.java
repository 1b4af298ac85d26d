/*
 * Parses a response whose "data" object holds a chat's last message. A non-null "lastMessage" is
 * parsed quickly and, if its server id is positive, marked seen and passed to the listener.
 * Otherwise a "last_message_time" value yields a placeholder message of type "deleted" that
 * carries that time. HTTP errors and parse failures give the listener no call.
 */
package unnamed;

import org.json.JSONObject;

final class LastMessageResponseHandler implements HttpCallback {
    final MessageListener listener;
    
    LastMessageResponseHandler(final MessageListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void onError(final HttpResponse httpResponse) {
    }
    
    @Override
    public final void onSuccess(final HttpResponse httpResponse) {
        try {
            final JSONObject jsonObject = new JSONObject(httpResponse.body).getJSONObject("data");
            if (!jsonObject.isNull("lastMessage")) {
                final ChatMessage quick = MessageParser.parseMessageQuick(jsonObject.getJSONObject("lastMessage"));
                // A parsed message with a server id of 0 or less is dropped without any call.
                if (quick.serverId > 0L) {
                    MessageManager.markMessageSeen(quick, new boolean[] { false });
                    if (this.listener != null) {
                        this.listener.onSuccess(quick);
                    }
                }
            }
            else if (jsonObject.has("last_message_time") && !jsonObject.isNull("last_message_time")) {
                final ChatMessage chatMessage = new ChatMessage();
                chatMessage.type = "deleted";
                chatMessage.setTime(jsonObject.getLong("last_message_time"));
                if (this.listener != null) {
                    this.listener.onSuccess(chatMessage);
                }
            }
        }
        catch (Exception ex) {
            AppUtils.logException(ex);
            ex.printStackTrace();
        }
    }
}

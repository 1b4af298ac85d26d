/*
 * Turns the HTTP reply of a chat lookup into a call to LinkResolver.notifyResult, tagged with the
 * chat id the callback was built for.
 */
package unnamed;

import org.json.JSONObject;

public final class GroupLookupCallback implements HttpCallback {
    final LinkResolver resolver;
    final long chatId;

    public GroupLookupCallback(LinkResolver resolver, long chatId) {
        this.resolver = resolver;
        this.chatId = chatId;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        try {
            final GroupInfo2 chatInfo = MessageParser.parseChatInfo(response.body);
            if (chatInfo != null) {
                final int code = new JSONObject(response.body).getInt("code");
                // The parsed chat's createdBy goes out as the username, and the status code is
                // read a second time from the raw body.
                resolver.notifyResult(chatInfo, chatInfo.createdBy, code, "");

            } else {
                // A body that parses to no chat is reported as code 500 with null data and the
                // chat id as text.
                resolver.notifyResult(null, String.valueOf(chatId), 500, "");
            }

        } catch (Exception ex) {
            // An exception here is only logged, so the resolver's listener gets no call for this
            // reply.
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onFailure(HttpResponse response) {
        try {
            // The body is lowercased before parsing. Any error is reported as 500.
            JSONObject json = new JSONObject(response.body.toLowerCase());
            String message = (String) json.get("message");
            int code = json.getInt("code");
            // Unlike onSuccess, the data argument here is the lowercased message text, not a chat
            // object.
            resolver.notifyResult(message, String.valueOf(chatId), code, "");

        } catch (Exception ex) {
            resolver.notifyResult(null, String.valueOf(chatId), 500, "");
        }
    }
}

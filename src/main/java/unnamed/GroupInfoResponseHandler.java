/*
 * Handles a group info reply for a service id. A non-empty body is parsed into the store only
 * while the chat found for that id still has group id 0. Failures are ignored.
 */
package unnamed;

import android.text.TextUtils;

final class GroupInfoResponseHandler
implements HttpCallback {
    final int chatId;

    GroupInfoResponseHandler(int chatId) {
        this.chatId = chatId;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {
        if (!TextUtils.isEmpty(httpResponse.body) && ChatroomManager.getGroupByServiceId(this.chatId).groupId == 0L) {
            MessageParser.loadGroupInfo(httpResponse.body, null);
        }
    }

    @Override
    public final void onFailure(HttpResponse httpResponse) {
    }
}

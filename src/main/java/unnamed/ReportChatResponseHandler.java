/*
 * Handles the delayed group fetch after a report: success is ignored, HTTP 403 deletes the chat
 * locally, and every other failure code is ignored.
 */
package unnamed;

final class ReportChatResponseHandler implements HttpCallback {
    final ReportChatCallback owner;

    ReportChatResponseHandler(ReportChatCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(HttpResponse response) {}

    @Override
    public final void onFailure(HttpResponse response) {
        if (response.code == 403)
            ChatroomManager.deleteChatroom(owner.chat.groupId, false);
    }
}

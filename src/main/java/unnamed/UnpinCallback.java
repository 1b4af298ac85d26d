/*
 * Receives the result of an unpin request. On completion it posts a PinnedRefreshEvent for the
 * chat to the object SmsApp.getImageLoader returns. Start and error are ignored, so a failed unpin
 * posts nothing.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UnpinCallback implements CallbackListener {
    final ConversationAdapter adapter;
    final GroupInfo2 chat;

    UnpinCallback(ConversationAdapter adapter, GroupInfo2 chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override
    public final void onStart(RequestResult request) {}

    @Override
    public final void onComplete() {
        SmsApp.getImageLoader().post(new PinnedRefreshEvent(chat));
    }

    @Override
    public final void onError(RequestResult request, Throwable error) {}
}

/*
 * Handles the HTTP reply for a first page of messages. A non-empty body is queued on the message
 * executor as a FirstPageLoadRunnable, which reads chatInfo, startId, endId and the loader back
 * from this object. An empty body or an HTTP error delivers null to the loader's list callback.
 */
package unnamed;

import android.text.TextUtils;

final class FirstPageResponseCallback implements HttpCallback {
    final MessageListLoader outer;
    final GroupInfo2 chatInfo;
    final long startId;
    final long endId;

    FirstPageResponseCallback(MessageListLoader outer, GroupInfo2 chatInfo, long startId, long endId) {
        this.outer = outer;
        this.chatInfo = chatInfo;
        this.startId = startId;
        this.endId = endId;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        if (!TextUtils.isEmpty(response.body)) {
            EventLogger.logEvent("loadMessage", " response : " + response.body);
            // A zero delay still queues parsing and the local merge on the message executor
            // instead of running them inside this callback.
            MessageManager.getMessageExecutor().postDelayed(new FirstPageLoadRunnable(this, response), 0L);
            return;
        }
        EventLogger.logEvent("loadMessage", "server Send no response Null!!!!!!");
        this.outer.listCallback.onMessagesLoaded(null);
    }

    @Override
    public final void onError(HttpResponse response) {
        // Checks for a null response or empty body first, so the log line just gets an empty
        // suffix in those cases.
        EventLogger.logEvent("loadMessage", "server Send ERROR" + (response != null && !TextUtils.isEmpty(response.body) ? response.body : ""));
        this.outer.listCallback.onMessagesLoaded(null);
    }
}

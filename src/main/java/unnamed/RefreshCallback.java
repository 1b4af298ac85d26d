/*
 * Receives the HTTP outcome of a refresh request and always ends in loader.callback.onLoaded. A
 * non-empty body goes to a RefreshTask on the message executor, which reads this object's loader,
 * request and id range. An empty body or an error reports null directly.
 */
package unnamed;

import android.text.TextUtils;

final class RefreshCallback implements HttpCallback {
    final MessageListLoader loader;
    final GroupInfo2 request;
    final long startId;
    final long endId;

    RefreshCallback(MessageListLoader loader, GroupInfo2 request, long startId, long endId) {
        this.loader = loader;
        this.request = request;
        this.startId = startId;
        this.endId = endId;
    }

    @Override public void onSuccess(final HttpResponse response) {
        if (!TextUtils.isEmpty(response.body)) {
            EventLogger.logEvent("loadMessage", " response : "+response.body);
            // The zero delay still moves parsing off this callback and onto the executor.
            MessageManager.getMessageExecutor().postDelayed(new RefreshTask(this, response), 0L);
        } else {

            EventLogger.logEvent("loadMessage", "server Send no response Null!!!!!!");
            loader.callback.onLoaded(null);
        }
    }

    @Override public void onError(final HttpResponse response) {
        EventLogger.logEvent("loadMessage", "server Send ERROR"+(response!=null&&!TextUtils.isEmpty(response.body)
                ?response.body:""));
        loader.callback.onLoaded(null);
    }
}

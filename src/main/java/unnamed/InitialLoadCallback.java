/*
 * Receives the HTTP outcome of an initial message-list request and ends with a call to
 * loader.callback.onLoaded. A non-empty body goes to an InitialLoadTask on the message executor,
 * with this callback passed in. An empty body or an error reports null at once. The request,
 * startId and endId fields are only stored here, for the task to read.
 */
package unnamed;

import android.text.TextUtils;

final class InitialLoadCallback implements HttpCallback {
    final MessageListLoader loader;
    final GroupInfo2 request;
    final long startId;
    final long endId;

    InitialLoadCallback(MessageListLoader loader, GroupInfo2 request, long startId, long endId) {
        this.loader = loader;
        this.request = request;
        this.startId = startId;
        this.endId = endId;
    }

    @Override
    public void onSuccess(final HttpResponse response) {
        if (!TextUtils.isEmpty(response.body)) {
            EventLogger.logEvent("loadMessage", " response : "+response.body);
            // Posting with zero delay returns from onSuccess without parsing; the task reaches
            // back through this object for the loader and ids.
            MessageManager.getMessageExecutor().postDelayed(new InitialLoadTask(this, response), 0L);
        } else {
            EventLogger.logEvent("loadMessage", "server Send no response Null!!!!!!");
            loader.callback.onLoaded(null);
        }
    }

    @Override
    public void onError(final HttpResponse response) {
        // Unlike onSuccess, this accepts a null response and logs an empty suffix in that case.
        EventLogger.logEvent("loadMessage", "server Send ERROR"+(response!=null&&!TextUtils.isEmpty(response.body)
                ?response.body:""));
        loader.callback.onLoaded(null);
    }
}

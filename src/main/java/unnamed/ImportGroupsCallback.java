/*
 * Handles the reply to a group import request. A success hands the response to the global task
 * thread at once, where ImportGroupsPageTask parses it. A failure is only logged as an event.
 */
package unnamed;

final class ImportGroupsCallback
implements HttpCallback {
    /**
     * Whether this is an initial import. On page 0 this makes the page task record the last sync
     * time.
     */
    final boolean initial;
    final int page;
    final long startTime;

    ImportGroupsCallback(long startTime, boolean initial, int page) {
        this.startTime = startTime;
        this.initial = initial;
        this.page = page;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {
        new StringBuilder("importGroup response time :").append(System.currentTimeMillis() - this.startTime);
        TaskThreads.globalThread.postDelayed(new ImportGroupsPageTask(this, httpResponse), 0L);
    }

    @Override
    public final void onFailure(HttpResponse httpResponse) {
        EventLogger.logEvent("gap15", "importGroup Failed");
    }
}

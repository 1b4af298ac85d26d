package unnamed;

final class ImportGroupsCallback
implements HttpCallback {
    final boolean val$initial;
    final int val$page;
    final long val$startTime;

    ImportGroupsCallback(long startTime, boolean initial, int page) {
        this.val$startTime = startTime;
        this.val$initial = initial;
        this.val$page = page;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {
        new StringBuilder("importGroup response time :").append(System.currentTimeMillis() - this.val$startTime);
        // Parsing moves to the global task thread at once, off the HTTP callback.
        TaskThreads.globalThread.postDelayed(new ImportGroupsPageTask(this, httpResponse), 0L);
    }

    @Override
    public final void onFailure(HttpResponse httpResponse) {
        // Failure only logs an event; the import is not marked failed here.
        EventLogger.logEvent("gap15", "importGroup Failed");
    }
}

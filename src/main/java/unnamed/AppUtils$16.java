package unnamed;

final class AppUtils$16
implements HttpCallback {
    final boolean val$initial;
    final int val$page;
    final long val$startTime;

    AppUtils$16(long l2, boolean bl2, int n2) {
        this.val$startTime = l2;
        this.val$initial = bl2;
        this.val$page = n2;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {
        new StringBuilder("importGroup response time :").append(System.currentTimeMillis() - this.val$startTime);
        // Parsing moves to the global task thread at once, off the HTTP callback.
        TaskThreads.globalThread.postDelayed(new AppUtils$16$1(this, httpResponse), 0L);
    }

    @Override
    public final void onFailure(HttpResponse httpResponse) {
        // Failure only logs an event; the import is not marked failed here.
        EventLogger.logEvent("gap15", "importGroup Failed");
    }
}

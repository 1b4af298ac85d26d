package unnamed;

/**
 * Shows a request-failed toast on error; start is ignored.
 */
final class DeleteHistoryErrorHandler implements RequestCallback {
    final DeleteHistoryCallback owner;

    DeleteHistoryErrorHandler(DeleteHistoryCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ApiRequest request, Throwable error) {
        AppUtils.toast(R.string.request_failed);
    }

    @Override
    public final void onStart(ApiRequest request) {}

}

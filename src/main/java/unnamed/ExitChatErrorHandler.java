package unnamed;

/**
 * Shows a request-failed toast on error; start is ignored.
 */
final class ExitChatErrorHandler implements RequestCallback {
    final ExitChatCallback owner;

    ExitChatErrorHandler(ExitChatCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart(ApiRequest request) {}

    @Override
    public final void onError(ApiRequest request, Throwable error) {
        AppUtils.toast(R.string.request_failed);
    }

}

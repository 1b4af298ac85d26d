package unnamed;

/**
 * Shows a request-failed toast on error; start is ignored.
 */
final class BlockChatErrorHandler implements RequestCallback {
    final BlockChatCallback owner;

    BlockChatErrorHandler(BlockChatCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart(ApiRequest request) {}

    @Override
    public final void onError(ApiRequest request, Throwable error) {
        AppUtils.toast(R.string.request_failed);
    }

}

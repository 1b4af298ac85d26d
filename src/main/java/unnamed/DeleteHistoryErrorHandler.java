/*
 * Receives the outcome of the delete-history request: onStart does nothing, and any error only
 * shows a request-failed toast.
 */
package unnamed;

import com.pelbenix.messenger.R;

final class DeleteHistoryErrorHandler implements RequestCallback {
    final DeleteHistoryCallback owner;

    DeleteHistoryErrorHandler(DeleteHistoryCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(RequestResult request, Throwable error) {
        AppUtils.showToast(R.string.request_failed);
    }

    @Override
    public final void onStart(RequestResult request) {}

}

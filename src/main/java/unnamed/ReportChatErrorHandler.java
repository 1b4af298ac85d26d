/*
 * Receives the outcome of the report request: onStart does nothing, and any error only shows a
 * request-failed toast.
 */
package unnamed;

import com.pelbenix.messenger.R;

final class ReportChatErrorHandler implements RequestCallback {
    final ReportChatCallback owner;

    ReportChatErrorHandler(ReportChatCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart(RequestResult request) {}

    @Override
    public final void onError(RequestResult request, Throwable error) {
        AppUtils.showToast(R.string.request_failed);
    }
}

/*
 * Request callback that shows a generic error toast on failure and does nothing on success.
 */
package com.pelbenix.messenger.adapter;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;
import unnamed.RequestCallback;
import unnamed.RequestResult;

final class ErrorToastCallback implements RequestCallback {
    final RVChannelDetailsAdapter adapter;

    ErrorToastCallback(RVChannelDetailsAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void onError(RequestResult wsMessage, Throwable throwable) {
        AppUtils.showToast(R.string.error_code_put_back);
    }

    /**
     * Success is ignored, and no adapter state is changed.
     */
    public void onSuccess(RequestResult wsMessage) {

    }
}

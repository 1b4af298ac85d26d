/*
 * Click handler that sends a request for the adapter's group through GroupApi.sendLong and stores
 * the returned id as the adapter's pending request. A server error and a failure to send both show
 * the same generic error toast.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;
import unnamed.GroupApi;
import unnamed.RequestCallback;
import unnamed.RequestResult;

final class RevokeLinkClickListener implements View.OnClickListener {
    final RVChannelDetailsAdapter adapter;

    RevokeLinkClickListener(RVChannelDetailsAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onClick(View view)
    {
        new GroupApi();
        try {
            // Success is ignored here, and only the stored pending id records that the request was
            // made.
            adapter.pendingRequestId = GroupApi.sendLong(new RequestCallback() {

                public void onError(RequestResult wsMessage, Throwable throwable) {
                    AppUtils.showToast(R.string.error_code_put_back);
                }

                public void onSuccess(RequestResult wsMessage) {

                }
            }, adapter.group.groupId);
        } catch (Exception e) {
            AppUtils.showToast(R.string.error_code_put_back);
            e.printStackTrace();
        }
    }
}

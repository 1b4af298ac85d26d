package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;
import unnamed.GroupApi;
import unnamed.RequestCallback;
import unnamed.Response;

final class RevokeLinkClickListener implements View.OnClickListener {
    final RVChannelDetailsAdapter adapter;

    RevokeLinkClickListener(RVChannelDetailsAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * Asks the server to revoke the group's link and stores the request id in pendingRequestId. A
     * send failure and an error reply show the same toast.
     */
    public final void onClick(View view)
    {
        new GroupApi();
        try {
            adapter.pendingRequestId = GroupApi.revokeLink(new RequestCallback() {

                public void onError(Response wsMessage, Throwable throwable) {
                    AppUtils.showToast(R.string.error_code_put_back);
                }

                public void onSuccess(Response wsMessage) {

                }
            }, adapter.group.id);
        } catch (Exception e) {
            AppUtils.showToast(R.string.error_code_put_back);
            e.printStackTrace();
        }
    }
}

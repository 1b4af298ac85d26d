/*
 * Request callback that does nothing on success and only shows a toast from a string resource on
 * error; neither method inspects the result or the throwable.
 */
package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.RequestCallback;
import unnamed.RequestResult;

final class GroupInviteLinkCallback implements RequestCallback
{
    final    RVGroupDetailsAdapter adapter;
    
    GroupInviteLinkCallback(final RVGroupDetailsAdapter adapter) {
        super();
        this.adapter=adapter;
    }
    
    @Override
    public void onSuccess(final RequestResult invocation) {
    }
    
    @Override
    public void onError(final RequestResult invocation, final Throwable t) {
        AppUtils.showToast(2131755726);
    }
}

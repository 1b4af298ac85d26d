/*
 * Callback for the request sent by GroupLinkRefreshClickListener; success needs no handling here,
 * and an error shows the same toast the click listener uses when sending throws.
 */
package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.RequestCallback;
import unnamed.RequestResult;

final class GroupLinkRefreshCallback implements RequestCallback
{
    final GroupLinkRefreshClickListener outerClass;
    
    GroupLinkRefreshCallback(final GroupLinkRefreshClickListener outerClass) {
        super();
        this.outerClass=outerClass;
    }
    
    @Override
    public void onError(final RequestResult invocation, final Throwable t) {
        AppUtils.showToast(2131755726);
    }
    
    @Override
    public void onSuccess(final RequestResult invocation) {
    }
}

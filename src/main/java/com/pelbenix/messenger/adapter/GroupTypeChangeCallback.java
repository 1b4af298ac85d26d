package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.RequestCallback;
import unnamed.RequestResult;

/**
 * Callback for the "public" and "private" requests. Success needs no handling here, and an error only shows a
 * toast.
 */
final class GroupTypeChangeCallback implements RequestCallback
{
    final    GroupTypeChoiceCallback outerClass;
    
    GroupTypeChangeCallback(final GroupTypeChoiceCallback outerClass) {
        super();
        this.outerClass=outerClass;
    }
    

    @Override
    public void onSuccess(final RequestResult invocation) {
    }
    
    @Override
    public void onError(final RequestResult invocation, final Throwable t) {
        AppUtils.showToast(2131755726);
    }
}

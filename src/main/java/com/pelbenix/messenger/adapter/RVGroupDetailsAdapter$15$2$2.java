package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.RequestCallback;
import unnamed.RequestResult;

/**
 * Callback for the "private" request. Success needs no handling here, and an error only shows a
 * toast.
 */
final class RVGroupDetailsAdapter$15$2$2 implements RequestCallback
{
    final    RVGroupDetailsAdapter$15$2 outerClass;
    
    RVGroupDetailsAdapter$15$2$2(final RVGroupDetailsAdapter$15$2 outerClass) {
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

/*
 * Request callback with an empty success branch whose error branch only shows a string-resource
 * toast, matching GroupTypeChangeCallback; neither method inspects the result or the throwable.
 */
package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.RequestCallback;
import unnamed.RequestResult;

final class GroupPrivateTypeCallback implements RequestCallback
{
    final    GroupTypeChoiceCallback outerClass;
    
    GroupPrivateTypeCallback(final GroupTypeChoiceCallback outerClass) {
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

/*
 * Result handler for the clear-history request started by GroupClearHistoryClickListener; it shows
 * one string-resource toast on success and another on error, and does not inspect the result or
 * the throwable.
 */
package com.pelbenix.messenger.adapter;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.RequestCallback;
import unnamed.RequestResult;

final class GroupClearHistoryCallback implements RequestCallback
{
    final GroupClearHistoryClickListener outerClass;
    
    GroupClearHistoryCallback(final GroupClearHistoryClickListener outerClass) {
        super();
        this.outerClass=outerClass;
    }
    
    @Override
    public void onSuccess(final RequestResult invocation) {
        AppUtils.showToast(SmsApp.appContext.getString(2131755672));
    }
    
    @Override
    public void onError(final RequestResult invocation, final Throwable t) {
        AppUtils.showToast(SmsApp.appContext.getString(2131755671));
    }
}

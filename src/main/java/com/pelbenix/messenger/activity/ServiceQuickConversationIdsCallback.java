/*
 * Receives a list of ids and hands it to ServiceQuickConversationIdsRunnable through
 * AppUtils.runOnUiThread, because that runnable changes views.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.IdListCallback;

final class ServiceQuickConversationIdsCallback implements IdListCallback {
    final ComposeServiceFragment fragment;

    ServiceQuickConversationIdsCallback(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final List<Long> list) {
        AppUtils.runOnUiThread(new ServiceQuickConversationIdsRunnable(this, list));
    }
}

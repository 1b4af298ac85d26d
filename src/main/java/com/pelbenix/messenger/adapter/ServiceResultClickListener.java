/*
 * Handles a tap on a service result: it hides the keyboard from the fragment's view, then hands
 * the Service2 and its position to clickListener, or only the Service2 to itemListener when
 * clickListener is null; with neither listener set, nothing else happens.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AppUtils;
import unnamed.Service2;

final class ServiceResultClickListener implements View.OnClickListener {
    final RVSearchAdapter adapter;
    final Service2 service;
    final int position;

    ServiceResultClickListener(RVSearchAdapter adapter, Service2 service2, int position) {
        this.adapter = adapter;
        service = service2;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideKeyboard(adapter.fragment.getView());
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(service, position);
        } else if (adapter.itemListener != null) {
            adapter.itemListener.onItemSelected(service);
        }
    }
}

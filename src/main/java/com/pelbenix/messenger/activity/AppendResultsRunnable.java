/*
 * Appends a batch of items to the end of the search fragment's adapter list, then redraws the
 * whole list; as a Runnable, the append can be posted to run later.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.adapter.RVSearchAdapter;

import java.util.List;

final class AppendResultsRunnable implements Runnable {
    final SearchFragment fragment;
    final List items;

    AppendResultsRunnable(SearchFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void run() {
        RVSearchAdapter searchAdapter = this.fragment.adapter;
        searchAdapter.results.addAll(this.items);
        searchAdapter.notifyDataSetChanged();
    }
}

package com.pelbenix.messenger.activity;

import unnamed.SearchViewListener;

/**
 * Toolbar search: opening it shows the search results screen, closing it hides that screen and
 * lets the tabs page again.
 */
final class MainSearchViewListener implements SearchViewListener {
    final MainActivity activity;

    MainSearchViewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSearchViewShown() {
        activity.showSearchFragment();
    }

    @Override
    public final void onSearchViewClosed() {
        activity.hideSearchFragment();
        activity.updatePagingEnabled(true);
    }
}

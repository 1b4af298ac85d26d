package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.OnQueryTextListener;

/**
 * Toolbar search text: each change goes to the activity's search worker (started on first use);
 * an empty field asks for the first view (contacts and search history). Submitting adds nothing.
 */
final class MainSearchQueryListener implements OnQueryTextListener {
    final MainActivity activity;

    MainSearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        try {
            if (activity.appState.searchThread == null) {
                activity.appState.start();
            }
            activity.appState.enqueue(newText.length() > 0 ? newText : "GENERATEFIRSTVIEW");
        } catch (InterruptedException e) {
            AppUtils.logException(e);
        }
        return false;
    }
}

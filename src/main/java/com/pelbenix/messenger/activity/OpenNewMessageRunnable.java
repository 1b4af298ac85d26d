package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.Fragment.CreateNewMessageFragment;

/**
 * Posted by the chat list's FAB and nav button: opens the new-message screen (contacts to write to).
 */
final class OpenNewMessageRunnable implements Runnable {
    final MainActivity activity;

    OpenNewMessageRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            activity.replaceFragmentWithAnimation(CreateNewMessageFragment.newInstance(), CreateNewMessageFragment.TAG, CreateNewMessageFragment.TAG);
        }
    }
}

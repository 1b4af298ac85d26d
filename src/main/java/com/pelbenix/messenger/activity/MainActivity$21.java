package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.Fragment.CreateNewMessageFragment;

/**
 * Posted by the chat list's FAB and nav button: opens the new-message screen (contacts to write to).
 */
final class MainActivity$21 implements Runnable {
    final MainActivity activity;

    MainActivity$21(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            activity.replaceFragmentWithAnimation(CreateNewMessageFragment.newInstance(), CreateNewMessageFragment.TAG, CreateNewMessageFragment.TAG);
        }
    }
}

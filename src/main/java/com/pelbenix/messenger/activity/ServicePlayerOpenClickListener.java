/*
 * Opens the player fragment on click, but only while MusicController reports music audio; for any
 * other audio the click does nothing.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.MusicController;

final class ServicePlayerOpenClickListener
        implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    ServicePlayerOpenClickListener(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onClick(View view) {
        if (MusicController.getInstance().isMusicAudio()) {
            this.fragment.showPlayerFragment();
        }
    }
}

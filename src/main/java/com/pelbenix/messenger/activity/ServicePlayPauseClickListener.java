/*
 * Toggles playback of MusicController's current item and swaps the image on the fragment's
 * sortIcon.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.MusicController;
import unnamed.AppUtils;

final class ServicePlayPauseClickListener
        implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    ServicePlayPauseClickListener(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The icon is chosen from the state before the toggle below, and it is set even if
            // playPause then throws.
            if (MusicController.getInstance().isPlaying2()) {
                this.fragment.sortIcon.setImageResource(2131231512);
            } else {
                this.fragment.sortIcon.setImageResource(2131231502);
            }

            MusicController controller = MusicController.getInstance();
            MusicController.getInstance();
            controller.playPause(MusicController.getCurrentItem());
        } catch (Exception e) {
            AppUtils.logError(ComposeServiceFragment.class, "");
        }

    }
}

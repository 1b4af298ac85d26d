/*
 * Closes the player: it hides the given layout, stops MusicController's audio and clears every
 * pending callback and message on the message adapter's handler.
 */
package com.pelbenix.messenger.activity;

import android.view.View;
import android.widget.LinearLayout;

import unnamed.MusicController;

final class ServicePlayerCloseClickListener
        implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    final LinearLayout playerLayout;

    ServicePlayerCloseClickListener(ComposeServiceFragment composeServiceFragment, LinearLayout playerLayout) {
        this.fragment = composeServiceFragment;
        this.playerLayout = playerLayout;
    }

    @Override
    public final void onClick(View view) {
        this.playerLayout.setVisibility(View.GONE);
        MusicController.getInstance().stopAudio();
        // A null token removes all of the handler's pending callbacks and messages, not only those
        // the player posted.
        this.fragment.messageAdapter.handler.removeCallbacksAndMessages(null);
    }
}

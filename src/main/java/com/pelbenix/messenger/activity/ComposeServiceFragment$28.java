package com.pelbenix.messenger.activity;

import android.view.View;
import android.widget.LinearLayout;

import unnamed.MusicController;

final class ComposeServiceFragment$28
        implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    final LinearLayout playerLayout;

    ComposeServiceFragment$28(ComposeServiceFragment composeServiceFragment, LinearLayout playerLayout) {
        this.fragment = composeServiceFragment;
        this.playerLayout = playerLayout;
    }

    @Override
    public final void onClick(View view) {
        this.playerLayout.setVisibility(View.GONE);
        MusicController.getInstance().stopAudio();
        // Passing null removes every pending callback and message on the adapter's handler, so
        // nothing already queued there runs after the player is closed.
        this.fragment.messageAdapter.handler.removeCallbacksAndMessages(null);
    }
}

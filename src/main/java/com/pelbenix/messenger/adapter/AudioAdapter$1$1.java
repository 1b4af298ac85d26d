package com.pelbenix.messenger.adapter;

import android.media.MediaPlayer;

final class AudioAdapter$1$1 implements MediaPlayer.OnPreparedListener {
    final AudioAdapter$1 clickListener;

    AudioAdapter$1$1(AudioAdapter$1 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts only after preparation finishes. The button then gets bind's playing-row
        // image.
        mediaPlayer.start();
        clickListener.holder.playBtn.setImageResource(2131231589);
    }
}

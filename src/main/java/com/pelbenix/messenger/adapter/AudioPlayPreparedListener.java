/*
 * Starts playback once the player has finished asynchronous preparation, and shows the playing
 * icon on the row whose button was tapped.
 */
package com.pelbenix.messenger.adapter;

import android.media.MediaPlayer;

final class AudioPlayPreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlayClickListener clickListener;

    AudioPlayPreparedListener(AudioPlayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Runs after prepareAsync completes.
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        clickListener.holder.playBtn.setImageResource(2131231589);
    }
}

/*
 * Stops the player when a track ends and sets that row's button back to the idle icon.
 */
package com.pelbenix.messenger.adapter;

import android.media.MediaPlayer;

final class AudioPlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayClickListener clickListener;

    AudioPlayCompletionListener(AudioPlayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * playingPosition is not cleared here.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        clickListener.holder.playBtn.setImageResource(2131231592);
    }
}

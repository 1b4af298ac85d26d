/*
 * Handles the play button of one track row, using the single shared media player.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import java.io.IOException;

import unnamed.MusicController;

/**
 * Tapping the row that is already playing stops it. Tapping any other row resets the player, loads
 * that track and starts it asynchronously.
 */
final class AudioPlayClickListener implements View.OnClickListener {
    final AudioAdapter adapter;
    final int position;
    final AudioAdapter$AudioViewHolder holder;

    AudioPlayClickListener(AudioAdapter adapter, int position, AudioAdapter$AudioViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Same row: playback stops and the old position is refreshed before playingPosition is
            // cleared to -1.
            if (adapter.playingPosition == position) {
                adapter.playing = false;
                MusicController.getInstance().getMediaPlayer().stop();
                holder.playBtn.setImageResource(2131231592);
                adapter.notifyItemChanged(adapter.playingPosition);
                adapter.playingPosition = -1;
                return;
            }

            // Any audio already playing through the controller is paused before the shared player
            // is reused.
            if (MusicController.getInstance().isPlaying2())
                MusicController.getInstance().pauseAudio();
            adapter.playing = true;
            // reset() returns the player to its idle state, which setDataSource requires before a
            // new source can be loaded.
            MusicController.getInstance().getMediaPlayer().reset();
            MusicController.getInstance().getMediaPlayer().setDataSource((adapter.tracks.get(position)).path);
            MusicController.getInstance().getMediaPlayer().prepareAsync();
            MusicController.getInstance().getMediaPlayer().setOnPreparedListener(new AudioPlayPreparedListener(this));
            MusicController.getInstance().getMediaPlayer().setOnCompletionListener(new AudioPlayCompletionListener(this));
            // The previous playing row is refreshed first, and only then does playingPosition move
            // to the tapped row.
            adapter.notifyItemChanged(adapter.playingPosition);
            adapter.playingPosition = position;
            return;
        } catch (IOException iOException) {
            iOException.printStackTrace();
            // The shared player was already reset, so nothing is playing now.
            adapter.playing = false;
            // The row that was marked as playing is refreshed, and the state is cleared to -1.
            adapter.notifyItemChanged(adapter.playingPosition);
            adapter.playingPosition = -1;
            return;
        }
    }
}

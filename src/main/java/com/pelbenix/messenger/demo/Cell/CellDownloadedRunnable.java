/*
 * Puts a cell into its after-download look. If the music controller's current item has this
 * message's serverId and the message is voice or audio, the audio player is set up when missing,
 * and the icon shows pause while playback runs and play otherwise. Any other message gets an icon
 * by type, and its button is tagged play.
 */
package com.pelbenix.messenger.demo.Cell;

import android.view.View;

import unnamed.CellIcons;
import unnamed.EventLogger;
import unnamed.MusicController;

final class CellDownloadedRunnable implements Runnable {
    final BaseCell cell;

    CellDownloadedRunnable(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void run() {
        try {
            if(MusicController.getInstance().getCurrentItem().serverId == cell.message.serverId && (cell.message.type.equals("msgVoice") || cell.message.type.equals("msgAudio"))) {
                if(cell.audioPlayerView == null)
                    cell.setupAudioPlayer(cell.message);
                if(MusicController.getInstance().isPlaying2())
                    cell.setIcon(CellIcons.pauseDrawable);
                else
                    cell.setIcon(CellIcons.playDrawable);
            } else {
                // Images lose the action button entirely, since it is hidden and removed from the
                // media container. Video, voice, audio, file and gif get a new icon, and other
                // types keep the old one.
                if(cell.message.type.equals("msgImage")) {
                    cell.actionButton.setVisibility(View.GONE);
                    cell.mediaContainer.removeView(cell.actionButton);
                } else if(cell.message.type.equals("msgVideo") || cell.message.type.equals("msgVoice") || cell.message.type.equals("msgAudio")) {
                    cell.setIcon(CellIcons.playDrawable);
                } else if(cell.message.type.equals("msgFile")) {
                    cell.setIcon(CellIcons.fileIcon);
                } else if(cell.message.type.equals("msgGif")) {
                    cell.setIcon(CellIcons.gifIcon);
                }
                // The play tag is set on every type in this branch, including images whose button
                // was just removed.
                cell.actionButton.setTag("play");
            }
            // The progress ring is hidden and detached in both branches, so the next progress
            // update makes a fresh one.
            if(cell.progressView != null) {
                cell.progressView.setVisibility(View.GONE);
                cell.actionButton.removeView(cell.progressView);
                cell.progressView = null;
            }
        } catch (Exception e) {
            EventLogger.logEvent("BaseCell", "updateDownloaded exception= " + e.getMessage());
        }
    }
}

/*
 * Turns media-button broadcasts and the music player's notification actions into calls on the
 * MusicController singleton. Hardware key events act only on key-down. Play and play/pause act on
 * the controller's current item, and next and previous pass a direction string to skipTrack. Any
 * exception, including a missing action, is logged and the broadcast is dropped.
 */
package com.pelbenix.messenger.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import unnamed.AppUtils;
import unnamed.MusicController;

public class MusicPlayerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
                // A media-button intent with no extras, or with no KeyEvent among them, is
                // ignored.
                if (intent.getExtras() == null) {
                    return;
                }
                final KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                if (keyEvent == null) {
                    return;
                }
                // Each physical press produces a down and an up event. Acting only on ACTION_DOWN
                // keeps one press from firing the action twice.
                if (keyEvent.getAction()!= KeyEvent.ACTION_DOWN) {
                    return;
                }

                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    // The headset hook shares the play/pause toggle, so a single wired-headset
                    // click toggles playback. Key codes not listed here fall out of the switch
                    // with no effect.
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        MusicController.getInstance().playPause(MusicController.getInstance().getCurrentItem());
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_STOP: {
                        MusicController.getInstance().stopAudio();
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PLAY: {
                        MusicController.getInstance().playAudio(MusicController.getInstance().getCurrentItem());
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                        MusicController.getInstance().pauseAudio();
                        break;
                    }
                }
            } else if (intent.getAction().equals(MusicPlayerService.ACTION_PLAY)) {
                MusicController.getInstance().playAudio(MusicController.getInstance().getCurrentItem());
            } else if (intent.getAction().equals(MusicPlayerService.ACTION_PAUSE) || intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                MusicController.getInstance().pauseAudio();
            } else if (intent.getAction().equals(MusicPlayerService.ACTION_NEXT)) {
                MusicController.getInstance().skipTrack(">");
            } else if (intent.getAction().equals(MusicPlayerService.ACTION_CLOSE)) {
                MusicController.getInstance().stopAudio();
            } else if (intent.getAction().equals(MusicPlayerService.ACTION_PREVIOUS)) {
                MusicController.getInstance().skipTrack("<");
            }

        } catch (Exception e) {
            // Any exception here, including a null action failing the equals() calls above, is
            // logged and the broadcast is dropped.
            AppUtils.logException(e);

        }
    }
}

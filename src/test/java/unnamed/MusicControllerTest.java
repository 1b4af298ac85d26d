package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.pelbenix.messenger.services.MusicPlayerReceiver;
import com.pelbenix.messenger.services.MusicPlayerService;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Music playback: a song the peer sends in the open chat plays from its download and play buttons, and the player
 * service shows its controls in the foreground notification; the headset's play/pause key pauses it and plays it on,
 * and the notification's pause button pauses it.
 */
public class MusicControllerTest extends MediaTest {
    @Test
    public void receivedSongPlaysWithTheServiceNotification() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000341", "09120000342");
        ChatMessage song = session.receivesAudio(chatId, "song.wav");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0)); // the device plays the clip

        session.tapsToPlay(song);

        session.await(() -> shadowOf((NotificationManager) session.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5) != null);
        assertEquals(song, MusicPlayerService.currentTrack);

        // the play/pause key, handed by the device to the receiver the service named for media keys (a broadcast in
        // Robolectric also reaches the app's runtime receiver of that class, so the test plays the device's part)
        Intent playPause = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        new MusicPlayerReceiver().onReceive(session.activity, playPause);
        assertFalse(MusicController.getInstance().isPlaying());
        new MusicPlayerReceiver().onReceive(session.activity, playPause);
        session.await(() -> MusicController.getInstance().isPlaying());
        assertEquals(song, MusicPlayerService.currentTrack);

        // the notification's pause button
        session.activity.sendBroadcast(new Intent(MusicPlayerService.ACTION_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MusicController.getInstance().isPlaying());
    }
}

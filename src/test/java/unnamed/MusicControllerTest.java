package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.pelbenix.messenger.services.MusicPlayerService;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Music playback: a song the peer sends in the open chat plays from its download and play buttons, and the player
 * service shows its controls in the foreground notification.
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
    }
}

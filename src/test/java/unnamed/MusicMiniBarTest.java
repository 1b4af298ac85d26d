package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ChatSession;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * J10, the shell's third layout (drawer and one chat list, no tabs) and its music mini bar: a song played in a chat
 * shows in the bar over the chat list once the chat is left, and the bar's close button stops it; a touch on the
 * chat's row in the list opens the chat again.
 */
public class MusicMiniBarTest extends MediaTest {
    @Test
    public void chatListLayoutShowsPlayingSongInMiniBar() throws Exception {
        Preferences.put("APP_STYLE", 2); // the one-list layout, as ChangeUXFragment stores it
        SmsApp.appStyle = 2;
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000951", "09120000952");
        assertTrue(session.activity.getSupportFragmentManager().findFragmentById(2131296633) instanceof ConversationListFragment);
        assertTrue(session.activity.findViewById(2131298015) == null); // no tabs

        ChatMessage song = session.receivesAudio(chatId, "song.wav");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0)); // the device plays the clip
        session.tapsToPlay(song);

        session.activity.onBackPressed();
        session.await(() -> session.activity.findViewById(2131297419) != null && session.activity.findViewById(2131297419).isShown());
        ViewGroup bar = session.activity.findViewById(2131297419);
        assertEquals(MusicController.getInstance().title, ((TextView) bar.getChildAt(1)).getText().toString());
        bar.getChildAt(2).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(MusicController.getInstance().isPlaying());

        // the list shows the chat, and a touch on its row opens it
        tap(ChatSession.chatRow(session.activity.getSupportFragmentManager(), chatId));
        session.await(() -> session.activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") != null);
        assertEquals(chatId, ((ComposeFragment) session.activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG")).chatRoomId);
    }
}

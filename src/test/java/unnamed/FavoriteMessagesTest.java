package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.FavoriteFragment;
import com.pelbenix.messenger.activity.FavoriteGroupFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;

/**
 * The favourites: a folder opened from the folder list shows, on its image tab, the picture filed into it, and a tap
 * opens the picture's chat.
 */
public class FavoriteMessagesTest extends MediaTest {
    @Test
    public void folderTabListsItsPictureAndOpensTheChat() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000341", "09120000342");
        String url = session.uploads(Files.readAllBytes(MediaSession.png("p.png").toPath()), "p.png");
        session.peerSends("msgImage", new JSONObject().put("path", url).toString());
        session.await(() -> MessageDatabase.getMessagesByType(chatId, "msgImage").size() == 1);
        NamedId folder = new NamedId();
        folder.name = "Work";
        folder.id = MessageDatabase.insertGroup(folder);
        MessageDatabase.updateFolder(chatId, MessageDatabase.getMessagesByType(chatId, "msgImage").get(0).serverId, folder.id);

        session.activity.replaceFragment(ViewIds.composeFrame, new FavoriteGroupFragment(), FavoriteGroupFragment.TAG);
        session.await(() -> shown(FavoriteGroupFragment.TAG) != null && shown(FavoriteGroupFragment.TAG).getView() != null);
        ListView folders = shown(FavoriteGroupFragment.TAG).getView().findViewById(R.id.groups_list);
        folders.performItemClick(null, MessageDatabase.getGroups().size() - 1, 0);
        session.await(() -> shown(FavoriteFragment.TAG) != null && shown(FavoriteFragment.TAG).getView() != null);
        ((ViewPager) shown(FavoriteFragment.TAG).getView().findViewById(R.id.viewpager)).setCurrentItem(5);
        session.await(() -> images() != null && images().getView() != null);

        GridView grid = images().getView().findViewById(R.id.mediaGridView);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        session.await(() -> shown("COMPOSE_TAG") != null);
        assertEquals(chatId, shown("COMPOSE_TAG").getArguments().getLong("chatRoomId"));
    }

    private ImageMessagesFragment images() {
        for (Fragment tab : shown(FavoriteFragment.TAG).getChildFragmentManager().getFragments())
            if (tab instanceof ImageMessagesFragment) return (ImageMessagesFragment) tab;
        return null;
    }

    private Fragment shown(String tag) {
        return session.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}

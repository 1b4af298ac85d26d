/*
 * A signed-in user's peer sends the same uploaded picture twice, and both messages are filed into
 * a new folder directly in MessageDatabase. The test then walks the folder list, the folder, its
 * image tab and the grid. Each screen is awaited through the local shown(tag) lookup, and images()
 * finds the image tab among FavoriteFragment's child fragments.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.FavoriteFragment;
import com.pelbenix.messenger.activity.FavoriteGroupFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The favourites: a folder opened from the folder list shows, on its image tab, the pictures filed into it; one is
 * taken out of the folder through its long-press menu (no chat open), and a tap on the other opens the picture's chat.
 */
public class FavoriteMessagesTest extends MediaTest {
    @Test
    public void folderTabListsItsPictureAndOpensTheChat() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000341", "09120000342");
        String url = session.uploadsPicture();
        session.peerSends("msgImage", new JSONObject().put("path", url).toString());
        session.peerSends("msgImage", new JSONObject().put("path", url).toString());
        // Both sends must be stored before they can be filed into the folder.
        session.await(() -> MessageDatabase.getMessagesByType(chatId, "msgImage").size() == 2);
        NamedId folder = new NamedId();
        folder.name = "Work";
        // insertGroup returns the new folder's id, used below to file the messages and to count
        // the folder's pictures.
        folder.id = MessageDatabase.insertGroup(folder);
        for (ChatMessage image : MessageDatabase.getMessagesByType(chatId, "msgImage"))
            MessageDatabase.updateFolder(chatId, image.serverId, folder.id);

        session.activity.replaceFragment(ViewIds.composeFrame, new FavoriteGroupFragment(), FavoriteGroupFragment.TAG);
        session.await(() -> shown(FavoriteGroupFragment.TAG) != null && shown(FavoriteGroupFragment.TAG).getView() != null);
        ListView folders = shown(FavoriteGroupFragment.TAG).getView().findViewById(R.id.groups_list);
        // Taps the last folder in the list, where the newly inserted one is expected.
        folders.performItemClick(null, MessageDatabase.getGroups().size() - 1, 0);
        session.await(() -> shown(FavoriteFragment.TAG) != null && shown(FavoriteFragment.TAG).getView() != null);
        ((ViewPager) shown(FavoriteFragment.TAG).getView().findViewById(R.id.viewpager)).setCurrentItem(5);
        // Waits for the pager's page, chosen by index, to create its image fragment and view.
        session.await(() -> images() != null && images().getView() != null);

        GridView grid = images().getView().findViewById(R.id.mediaGridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The listener is called directly, for position 0 and with no row view.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        RecyclerView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The dialog's list has no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick(); // remove
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The folder must drop to one picture before the grid is checked.
        session.await(() -> MessageDatabase.getMessages(folder.id, "msgImage").size() == 1);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        session.await(() -> shown("COMPOSE_TAG") != null);
        // The picture's chat opens for the chat it was sent in.
        assertEquals(chatId, shown("COMPOSE_TAG").getArguments().getLong("chatRoomId"));
    }

    /**
     * Returns the first ImageMessagesFragment among the child fragments, or null while the pager
     * has not created it.
     */
    private ImageMessagesFragment images() {
        for (Fragment tab : shown(FavoriteFragment.TAG).getChildFragmentManager().getFragments())
            if (tab instanceof ImageMessagesFragment) return (ImageMessagesFragment) tab;
        return null;
    }

    private Fragment shown(String tag) {
        return session.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}

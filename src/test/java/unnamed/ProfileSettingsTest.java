/*
 * Three tests each sign in a different number and drive one settings screen. Each then checks the
 * effect away from that screen: the server's contact record, the device record's
 * group_invite_policy, or the local folder table. Screens open either through the pager or by
 * replacing the compose frame with a new fragment. Most steps that depend on layout or on server
 * round trips wait with session.await instead of asserting at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.FavoriteFragment;
import com.pelbenix.messenger.activity.FavoriteGroupFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.Fragment.PrivacyFragment;
import com.pelbenix.messenger.Fragment.PrivacySelectorFragment;

import org.junit.Test;

/**
 * Against the stand-in server, the user's own settings: a new name typed on the own profile is stored by the server
 * and comes back; the group-invite privacy choice reaches the server; a favourites folder is added, and its row shows
 * its name and icon and opens it at a touch.
 */
public class ProfileSettingsTest extends ContactsTest {
    @Test
    public void ownNameEditReachesTheServer() throws Exception {
        MainActivity activity = session.signIn("09120000051");
        activity.openPagerFragment();
        // The pager's profile page builds its view later, so the wait covers the fragment, its
        // view and the edit icon before the click.
        session.await(() -> session.shown(ContactDetailsFragment.TAG) != null && session.shown(ContactDetailsFragment.TAG).getView() != null
                && session.shown(ContactDetailsFragment.TAG).getView().findViewById(R.id.iv_edit_name) != null);
        session.shown(ContactDetailsFragment.TAG).getView().findViewById(R.id.iv_edit_name).performClick();
        session.answer("Ali");
        // The local copy of the own contact changes first; the server record is read only after
        // that.
        session.await(() -> "Ali".equals(ContactController.getInstance().getMyContact().nickname));
        assertEquals("Ali", new org.json.JSONObject(session.call("GET", "/contact/" + session.me.getInt("userId") + ".json", null))
                .getJSONObject("data").getString("nickname"));
    }

    @Test
    public void groupInvitePrivacyReachesTheServer() throws Exception {
        MainActivity activity = session.signIn("09120000052");
        activity.replaceFragment(ViewIds.composeFrame, PrivacyFragment.newInstance(), PrivacyFragment.TAG);
        session.await(() -> session.shown(PrivacyFragment.TAG) != null && session.shown(PrivacyFragment.TAG).getView() != null);
        ServerTest.tap(session.shown(PrivacyFragment.TAG).getView().findViewById(R.id.liSettingGroups));
        session.await(() -> selector() != null && selector().getView() != null);
        // The no-one row is chosen, then the action bar's first menu item saves it; the server's
        // device record is polled until it reads none.
        ServerTest.tap(selector().getView().findViewById(R.id.fragment_settings_selector_liSettingSelectorNoone));
        ServerTest.tap(selector().actionBar.createMenu().getChildAt(0));
        session.await(() -> "none".equals(session.device().getString("group_invite_policy")));
    }

    /**
     * The selector lives among the privacy screen's child fragments under its simple class name,
     * and it is null until the groups row opens it.
     */
    private static PrivacySelectorFragment selector() {
        return (PrivacySelectorFragment) session.shown(PrivacyFragment.TAG).getChildFragmentManager()
                .findFragmentByTag(PrivacySelectorFragment.class.getSimpleName());
    }

    @Test
    public void favouritesFolderIsAdded() throws Exception {
        MainActivity activity = session.signIn("09120000053");
        activity.replaceFragment(ViewIds.composeFrame, new FavoriteGroupFragment(), FavoriteGroupFragment.TAG);
        session.await(() -> session.shown(FavoriteGroupFragment.TAG) != null && session.shown(FavoriteGroupFragment.TAG).getView() != null);
        // The count taken before the tap keeps the test independent of folders already stored; the
        // new folder is expected at index before, the end of the list.
        int before = MessageDatabase.getGroups().size();
        ServerTest.tap(session.shown(FavoriteGroupFragment.TAG).getView().findViewById(R.id.fab_favorite_group));
        session.answer("Work");
        assertEquals(before + 1, MessageDatabase.getGroups().size());
        assertEquals("Work", MessageDatabase.getGroups().get(before).name);
        // its row shows the name and the folder's icon, and a touch on it opens the folder
        View title = session.showing(R.id.folder_title, "Work");
        // Taken from the title's parent so that the icon belongs to the same row.
        ImageView icon = ((View) title.getParent()).findViewById(R.id.folder_icon);
        // Size and drawable are checked as well, since a zero-sized or empty image still counts as
        // shown.
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && icon.getDrawable() != null);
        ServerTest.tap(title);
        session.await(() -> session.shown(FavoriteFragment.TAG) != null);
    }
}

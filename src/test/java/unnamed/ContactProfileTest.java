/*
 * Each test signs in a fresh user and makes a second user a synced contact through session.friend.
 * It then drives the screens, waiting with session.await until a fragment, view or server value
 * appears. The first test reaches the profile from the bottom-tab layout's Contacts tab; the
 * second opens the profile directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.Fragment.PrivacyFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.rey.material.widget.Switch;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Against the stand-in server: a contact's profile, opened by a touch on their row in the Contacts tab, opens the chat
 * with them by a touch on its message button, and its block switch puts them on the server's block list and in the block list of the privacy settings.
 */
public class ContactProfileTest extends ContactsTest {
    @Test
    public void profileOpensTheChat() throws Exception {
        // Layout 1 is the bottom-tab layout, whose AHBottomNavigation the loop below drives.
        MainActivity activity = session.signIn("09120000041", 1);
        int friendId = session.friend("09120000042", "Sara");

        // the Contacts tab, and a touch on Sara's name in its list
        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        // Selects the tab whose page is a ComposeHostFragment; with none, Sara's row never shows
        // and the wait below times out after 60 seconds.
        for (int i = 0; i < tabs.getCount(); i++) {
            if (tabs.getFragmentAt(i) instanceof ComposeHostFragment) ((AHBottomNavigation) ReflectionHelpers.getField(activity, "bottomNavigation")).setCurrentItem(i);
        }
        ServerTest.tap(session.showing(R.id.item_member_name, "Sara"));
        // The fragment can be added before its view exists, so both are awaited before
        // findViewById.
        session.await(() -> session.shown("CONTACT_DETAIL_TAG") != null && session.shown("CONTACT_DETAIL_TAG").getView() != null);
        ServerTest.tap(session.shown("CONTACT_DETAIL_TAG").getView().findViewById(R.id.fab_btn_primary));
        session.await(() -> session.shown("COMPOSE_TAG") != null);
        // The chat must be opened for the contact's server user id.
        assertEquals(friendId, session.shown("COMPOSE_TAG").getArguments().getInt("identifier"));
    }

    @Test
    public void blockSwitchBlocksOnServerAndListsTheUser() throws Exception {
        MainActivity activity = session.signIn("09120000043");
        int friendId = session.friend("09120000044", "Omid");

        activity.openContactDetail(new ContactDetailRequest(0, friendId));
        session.await(() -> session.shown("CONTACT_DETAIL_TAG") != null && session.shown("CONTACT_DETAIL_TAG").getView() != null);
        // The block switch is only looked up after the list scrolls to its last row, and the wait
        // below gives the row time to be bound.
        RecyclerView rows = session.shown("CONTACT_DETAIL_TAG").getView().findViewById(R.id.lst_Address_list);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        session.await(() -> session.shown("CONTACT_DETAIL_TAG").getView().findViewById(R.id.blacklist_switch) != null);
        ((Switch) session.shown("CONTACT_DETAIL_TAG").getView().findViewById(R.id.blacklist_switch)).setChecked(true);
        // The whole array must equal the one id, e.g. friendId 8 gives "[8]"; any second entry
        // keeps the wait failing.
        session.await(() -> session.device().getJSONArray("block_users").toString().equals("[" + friendId + "]"));

        activity.replaceFragment(ViewIds.composeFrame, PrivacyFragment.newInstance(), PrivacyFragment.TAG);
        session.await(() -> session.shown(PrivacyFragment.TAG) != null && session.shown(PrivacyFragment.TAG).getView() != null);
        ServerTest.tap(session.shown(PrivacyFragment.TAG).getView().findViewById(R.id.liSettingBlackList));
        session.await(() -> session.shown(PrivacyFragment.TAG).getView().findViewById(R.id.blackListListView) != null);
        ListView list = session.shown(PrivacyFragment.TAG).getView().findViewById(R.id.blackListListView);
        // One row: Omid is the only user this new account blocked.
        assertEquals(1, list.getAdapter().getCount());
    }
}

package com.pelbenix.messenger.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import com.pelbenix.messenger.R;

import unnamed.DrawerMenuAdapter;
import unnamed.DrawerMenuItem;
import unnamed.ConnectionManager;
import unnamed.ConnectionState;
import unnamed.ConversationListFragment;
import unnamed.NavigationDrawerFragment;
import unnamed.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10, J11, J13: a signed-in user's shell (mode one): bottom tabs over the pages, the drawer page (its settings row opens the settings), the connection state in the toolbar, and the chat list showing the chat a peer opened by writing. */
public class MainShellTest extends ChatSession {

    @Test
    public void shellShowsTabsDrawerConnectionAndStoredChat() throws Exception {
        Preferences.init();
        Preferences.put("SHOW_CALLS_TAB", false); // the bottom bar holds five tabs at most
        signInWithPeerMessage("09120000101", "09120000102"); // the peer writes first: the chat reaches the list

        MainActivity main = activity;
        assertTrue(chatRow(main.getSupportFragmentManager(), chatId).isShown());
        assertEquals(main.pagerAdapter.getCount(), main.bottomNavigation.getItemsCount());
        NavigationDrawerFragment drawer = null;
        boolean chats = false;
        for (int i = 0; i < main.pagerAdapter.getCount(); i++) {
            if (main.pagerAdapter.getFragmentAt(i) instanceof NavigationDrawerFragment) {
                drawer = (NavigationDrawerFragment) main.pagerAdapter.getFragmentAt(i);
            }
            chats |= main.pagerAdapter.getFragmentAt(i) instanceof ConversationListFragment;
        }
        assertTrue(chats);
        DrawerMenuAdapter menu = ReflectionHelpers.getField(drawer, "adapter");
        for (int i = 0; i < menu.getCount(); i++) {
            if (((DrawerMenuItem) menu.getItem(i)).id == R.id.drawer_settings) {
                menu.getView(i, null, ReflectionHelpers.getField(drawer, "listView")).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG) != null);

        ConnectionManager.setConnectionState(ConnectionManager.clientIdentifier, ConnectionState.NOINTERNET);
        await(() -> shows(main.getWindow().getDecorView(), main.getString(2131756220)));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

package com.pelbenix.messenger.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ContactUpdateEvent;
import unnamed.DrawerMenuAdapter;
import unnamed.DrawerMenuItem;
import unnamed.ConnectionManager;
import unnamed.ConnectionState;
import unnamed.ContactController;
import unnamed.ConversationListFragment;
import unnamed.GroupInfo2;
import unnamed.MessageDatabase;
import unnamed.NavigationDrawerFragment;
import unnamed.Preferences;
import unnamed.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10, J11, J13: a signed-in user's shell (mode one): bottom tabs over the pages, the drawer page (its settings row opens the settings), the connection state in the toolbar, and the chat list showing a chat stored in the database. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Test
    public void shellShowsTabsDrawerConnectionAndStoredChat() throws Exception {
        Preferences.clear(); // statics outlive a test: start from a fresh install
        Preferences.put("PROPERTY_TOKEN", "token");
        Preferences.put("SHOW_CALLS_TAB", false); // the bottom bar holds five tabs at most
        UserProfile me = new UserProfile();
        me.userId = 5;
        me.mobile = "+989121234567";
        me.nickname = "Sara";
        ContactController.getInstance().myContact = me;
        ContactController.getInstance().saveMyContact();
        MessageDatabase.getInstance(RuntimeEnvironment.getApplication());
        GroupInfo2 chat = new GroupInfo2();
        chat.hasLocalData = true;
        chat.groupId = 42L;
        chat.avatarType = 7;
        chat.title = "Ali";
        MessageDatabase.saveChatroom(chat);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        SmsApp.getImageLoader().post(new ContactUpdateEvent(false)); // as the contact sync announces its end
        for (int i = 0; i < 100 && (!shows(main.getWindow().getDecorView(), "Ali") || !shows(main.getWindow().getDecorView(), main.getString(2131756220))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(shows(main.getWindow().getDecorView(), "Ali"));
        assertTrue(shows(main.getWindow().getDecorView(), main.getString(2131756220)));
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

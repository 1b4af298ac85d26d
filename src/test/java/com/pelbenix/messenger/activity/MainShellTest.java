package com.pelbenix.messenger.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.RoundCornerImageView;

import unnamed.DrawerMenuAdapter;
import unnamed.ServerTest;
import unnamed.DrawerMenuItem;
import unnamed.ConnectionManager;
import unnamed.ConnectionState;
import unnamed.ComposeHostFragment;
import unnamed.ConversationListFragment;
import unnamed.AppUtils;
import unnamed.ChatSearchFragment;
import unnamed.ChatroomManager;
import com.pelbenix.messenger.demo.Cell.ConversationCell;
import unnamed.NavigationDrawerFragment;
import unnamed.ServiceListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10, J11, J13: a signed-in user's shell (mode one): bottom tabs over the pages (the call log first, each item its own page), the drawer page (its header's buttons round, its settings row opens the settings), the connection state in the toolbar, the chat list showing the chat a peer opened by writing (its name and last message beside the avatar), its unread count on the row and the app badge, cleared by reading (on the row once the chat is closed, and after a restart from the store). */
public class MainShellTest extends ChatSession {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shellShowsTabsDrawerConnectionAndStoredChat() throws Exception {
        signInWithPeerMessage("09120000101", "09120000102"); // the peer writes first: the chat reaches the list

        MainActivity main = activity;
        assertTrue(chatRow(main.getSupportFragmentManager(), chatId).isShown());
        // the row's name and last message lie beside its avatar, not under it
        View row = chatRow(main.getSupportFragmentManager(), chatId), avatar = ReflectionHelpers.getField(row, "avatarView");
        for (String text : new String[]{"titleView", "lastMessageView"}) {
            View view = ReflectionHelpers.getField(row, text);
            assertTrue(view.getRight() <= avatar.getLeft() || view.getLeft() >= avatar.getRight());
        }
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
        // the flavor starts on tab 2, the call log, and each bottom item opens the page its title names
        assertTrue(main.pagerAdapter.getFragmentAt(((android.support.v4.view.ViewPager) ReflectionHelpers.getField(main, "bottomPager")).getCurrentItem()) instanceof ChatSearchFragment);
        java.util.Map<String, Class<?>> pages = new java.util.HashMap<>();
        pages.put(main.getString(2131755388), ConversationListFragment.class);
        pages.put(main.getString(2131755389), ComposeHostFragment.class); // riphone's contacts page
        pages.put(main.getString(2131755387), ChatSearchFragment.class);
        pages.put(main.getString(2131755392), ServiceListFragment.class);
        pages.put(main.getString(2131755393), NavigationDrawerFragment.class);
        for (int i = 0; i < main.bottomNavigation.getItemsCount(); i++) {
            ServerTest.tap(main.bottomNavigation.getViewAtPosition(i));
            assertEquals(pages.get(main.bottomNavigation.getItem(i).getTitle(main)), main.pagerAdapter.getFragmentAt(((android.support.v4.view.ViewPager) ReflectionHelpers.getField(main, "bottomPager")).getCurrentItem()).getClass());
        }
        // the round buttons of the drawer page's header show nothing in their corners
        ViewGroup header = (ViewGroup) ((ListView) ReflectionHelpers.getField(drawer, "listView")).getChildAt(0);
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof RoundCornerImageView && header.getChildAt(i).getVisibility() == View.VISIBLE) {
                Bitmap shot = Bitmap.createBitmap(header.getChildAt(i).getWidth(), header.getChildAt(i).getHeight(), Bitmap.Config.ARGB_8888);
                header.getChildAt(i).draw(new Canvas(shot));
                assertEquals(0, Color.alpha(shot.getPixel(0, 0)));
            }
        }
        DrawerMenuAdapter menu = ReflectionHelpers.getField(drawer, "adapter");
        for (int i = 0; i < menu.getCount(); i++) {
            if (((DrawerMenuItem) menu.getItem(i)).id == R.id.drawer_settings) {
                menu.getView(i, null, ReflectionHelpers.getField(drawer, "listView")).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG) != null);

        // the chat is closed: its messages count as unread on its row and on the app's badge; reading the chat clears them
        peerSends("msgText", "are you there?");
        String two = AppUtils.formatNumber(2);
        await(() -> ChatroomManager.getGroup(chatId).badgeCount == 2 && two.contentEquals(((ConversationCell) chatRow(main.getSupportFragmentManager(), chatId)).unreadBadge.getText())
                && shows(main.bottomNavigation, two));
        main.onBackPressed(); // the settings closed
        touchChatListTab(main, pages); // back to the chat list
        ServerTest.tap(chatRow(main.getSupportFragmentManager(), chatId));
        await(() -> compose() != null && compose().getView() != null && ChatroomManager.getGroup(chatId).badgeCount == 0 && !shows(main.bottomNavigation, two));
        main.onBackPressed();
        // back on the list, the chat's row no longer shows the count that was read
        await(() -> ((ConversationCell) chatRow(main.getSupportFragmentManager(), chatId)).unreadBadge.getVisibility() != View.VISIBLE);

        ConnectionManager.setConnectionState(ConnectionManager.clientIdentifier, ConnectionState.NOINTERNET);
        await(() -> shows(main.getWindow().getDecorView(), main.getString(2131756220)));

        // the app starts anew from its store (its chats known only from there): the chat that was read shows no count on
        // its row or the tab strip; the peer's next message counts 1
        ChatroomManager.clearAll();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        touchChatListTab(again, pages);
        ConversationCell read = (ConversationCell) chatRow(again.getSupportFragmentManager(), chatId);
        String one = AppUtils.formatNumber(1);
        assertTrue((read.unreadBadge == null || read.unreadBadge.getVisibility() != View.VISIBLE) && !shows(again.bottomNavigation, one) && !shows(again.bottomNavigation, two));
        peerSends("msgText", "back again");
        await(() -> {
            TextView badge = ((ConversationCell) chatRow(again.getSupportFragmentManager(), chatId)).unreadBadge;
            return badge != null && badge.getVisibility() == View.VISIBLE && one.contentEquals(badge.getText()) && shows(again.bottomNavigation, one);
        });
    }

    /** Touches the shell's bottom item whose title names the chat list's page. */
    private static void touchChatListTab(MainActivity shell, java.util.Map<String, Class<?>> pages) {
        for (int i = 0; i < shell.bottomNavigation.getItemsCount(); i++) {
            if (pages.get(shell.bottomNavigation.getItem(i).getTitle(shell)) == ConversationListFragment.class) ServerTest.tap(shell.bottomNavigation.getViewAtPosition(i));
        }
    }

    static boolean shows(View view, String text) {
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

package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.pelbenix.messenger.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiConfig;
import unnamed.AppSettings;
import unnamed.ChatroomManager;
import unnamed.MessageManager;
import unnamed.Preferences;

/**
 * A market service's chat reached by its link: the link opens the service's details page, whose button subscribes
 * the user; the service chat then opens, read-only, listing the messages the service broadcast, and covers the shell
 * to the window's bottom (a touch there leaves the tab). Its header's menu,
 * touched where it shows: Mute mutes it on the server and the item turns to Unmute, Info opens the service's details,
 * Report reports the service; the chat's row in the chat list still opens the service screen.
 */
public class ServiceChatTest extends ChatSession {
    @Test
    public void serviceLinkLeadsToItsChat() throws Exception {
        ComposeServiceFragment service = openServiceByLink("09120000061", "09120000062", "service1");
        await(() -> MessageManager.getMessages().size() == 2 && service.chatList.getAdapter().getItemCount() == 2);
        assertEquals("Welcome to Mobile top-up", MessageManager.getMessageAt(0).data);
        assertEquals("msgFile", MessageManager.getMessageAt(1).type);
        // the text post's row stands about as high as its text, time and ticks: no blank line for an empty view
        await(() -> service.chatList.findViewHolderForAdapterPosition(0) != null && service.chatList.findViewHolderForAdapterPosition(0).itemView.getHeight() > 0);
        int textRow = service.chatList.findViewHolderForAdapterPosition(0).itemView.getHeight();
        assertTrue(textRow + " px", textRow < 120);
        assertEquals("Mobile top-up", ChatroomManager.getGroup(service.chatRoomId).title);
        assertEquals(1, ChatroomManager.getGroup(service.chatRoomId).role); // the chat's role is its service id
        touchOverBottomBar(service.ln_options); // the chat's lowest strip, over the shell's bottom bar, is the chat's

        // a touch on a message's text opens its menu, which offers the post's link by the service's name; its touch opens it
        String post = "https://" + AppSettings.getInstance().domain + "/service1/" + MessageManager.getMessageAt(1).serverId;
        await(() -> ApiConfig.roleFlags.containsKey(1)); // the menu offers the message's items once the service's info is in
        tap(service.chatList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.caption));
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        View[] link = {null};
        await(() -> (link[0] = unnamed.MediaSession.item(items, post)) != null && link[0].isShown());
        float rowText = ((TextView) link[0]).getTextSize(); // the menu's rows read at a menu's text size (the header's, below)
        tap(link[0]);
        assertEquals(post, shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // the header's menu: Mute mutes the chat on the server and the item then reads Unmute; Info opens the service's
        // details over the chat; Report sends a report of the service with the reason picked
        tap(menuItem(openMenu(service), activity.getString(R.string.text_mute)));
        await(() -> new JSONObject(call("GET", "/group/" + service.chatRoomId + ".json", null, me.getString("token"))).getJSONObject("data").getBoolean("mute"));
        ListView menu = openMenu(service);
        assertEquals(menuItem(menu, activity.getString(R.string.text_unmute)).getTextSize(), rowText, 0);
        tap(menuItem(menu, activity.getString(R.string.text_info)));
        await(() -> service.getChildFragmentManager().findFragmentById(R.id.full_screen_content) instanceof unnamed.DetailsFragment
                && service.getChildFragmentManager().findFragmentById(R.id.full_screen_content).getView() != null
                && service.getChildFragmentManager().findFragmentById(R.id.full_screen_content).getView().isShown());
        service.back();
        await(() -> service.getChildFragmentManager().findFragmentById(R.id.full_screen_content) == null);
        await(() -> Preferences.getString("ABUSE_SECTIONS_LIST", "").contains("sections"));
        tap(menuItem(openMenu(service), activity.getString(R.string.report_chat_title)));
        RecyclerView reasons = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        await(() -> reasons.findViewHolderForAdapterPosition(0) != null);
        tap(reasons.findViewHolderForAdapterPosition(0).itemView);
        await(() -> activity.getString(R.string.abuse_report_sent).equals(ShadowToast.getTextOfLatestToast()));
        service.back();
        await(() -> shown("COMPOSE_SERVICE_TAG") == null);
        for (android.support.v4.app.Fragment list : activity.getSupportFragmentManager().getFragments())
            if (list instanceof unnamed.ConversationListFragment) ((unnamed.ConversationListFragment) list).recyclerView.scrollToPosition(1);
        chatRow(activity.getSupportFragmentManager(), service.chatRoomId).performClick();
        await(() -> shown("COMPOSE_SERVICE_TAG") != null);
        assertEquals(null, compose());
    }

    /**
     * A touch on the open screen's blank view where the shell's bottom bar lies under it, over another item than the
     * current tab's: the screen takes it, and the tab stays.
     */
    private void touchOverBottomBar(android.view.View blank) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); // a frame
        android.support.v4.view.ViewPager pager = org.robolectric.util.ReflectionHelpers.getField(activity, "bottomPager");
        int tab = pager.getCurrentItem();
        android.view.View item = activity.bottomNavigation.getViewAtPosition(tab == 0 ? 1 : 0);
        int[] at = new int[2], over = new int[2];
        item.getLocationInWindow(at);
        blank.getLocationInWindow(over);
        android.graphics.Rect under = new android.graphics.Rect(at[0], at[1], at[0] + item.getWidth(), at[1] + item.getHeight());
        assertTrue(under.intersect(over[0], over[1], over[0] + blank.getWidth(), over[1] + blank.getHeight()));
        tapAt(blank.getRootView(), under.exactCenterX(), under.exactCenterY());
        assertEquals(tab, pager.getCurrentItem());
    }

    /** The chat header's menu, opened by a touch on its icon. */
    private static ListView openMenu(ComposeServiceFragment service) {
        tap(service.actionBar.findViewWithTag(0));
        return ShadowListPopupWindow.getLatestListPopupWindow().getListView();
    }

    /** The item of the open menu that reads text, once it shows. */
    private TextView menuItem(ListView menu, String text) throws Exception {
        TextView[] item = {null};
        await(() -> (item[0] = (TextView) unnamed.MediaSession.item(menu, text)) != null && item[0].isShown());
        return item[0];
    }
}

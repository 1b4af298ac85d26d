package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiView;
import com.pelbenix.messenger.stickers.SettingMyStickersFragment;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import unnamed.DetailsFragment;
import unnamed.DrawerMenuItem;
import unnamed.MainTabsAdapter;
import unnamed.MessageDatabase;
import unnamed.MessageManager;
import unnamed.NavigationDrawerFragment;
import unnamed.ServiceListFragment;
import unnamed.StickerInfo;

/**
 * Sticker packs as a user has them: two packs added from the sticker market (the "more" tab's row, a pack's details
 * page, its button), then in the chat's emoji and sticker panel a tapped emoji goes into the body and a tapped
 * sticker of the newest pack reaches the peer as a msgSticker; the my-stickers tab lists both packs, a drag on a
 * handle reorders them (the server keeps the order) and a tap on a row, confirmed, removes that pack.
 */
public class StickerPanelTest extends ChatSession {
    @Test
    public void packsAddedInTheMarketAreSentOrderedAndRemoved() throws Exception {
        signInWithPeerMessage("09120000031", "09120000032");
        tapMoreRow(R.id.drawer_sticker_market);
        addPack(0);
        addPack(1);
        // the market's search opened and closed: a short pull on its list starts no refresh
        ServiceListFragment market = (ServiceListFragment) shown(ServiceListFragment.TAG);
        tap(ReflectionHelpers.getField(market, "searchItem"));
        activity.onBackPressed(); // closes the search
        drag(ReflectionHelpers.getField(market, "recyclerView"), -40);
        assertFalse(ReflectionHelpers.<SwipeRefreshLayout>getField(market, "refreshLayout").isRefreshing());
        activity.getSupportFragmentManager().popBackStack(); // the market
        List<String> packs = names(MessageDatabase.getMyStickers());
        assertEquals("dogs", packs.get(0)); // the newest on top

        chatRow(activity.getSupportFragmentManager(), chatId).performClick();
        await(() -> compose() != null && MessageManager.getMessages().size() == 1 && compose().chatList.findViewHolderForAdapterPosition(0) != null);
        ComposeFragment chat = compose();
        List<String> peerGot = new ArrayList<>();
        peerClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                JSONObject m = new JSONObject(new String(message.getPayload(), "UTF-8"));
                if ("msgSticker".equals(m.getString("type"))) peerGot.add(new JSONObject(m.getString("data")).getString("sticker_name"));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });

        chat.ivEmoji.performClick();
        await(() -> panel(chat) != null && panel(chat).getView() != null && panel(chat).getView().getWidth() > 0);
        ViewGroup panelView = (ViewGroup) panel(chat).getView();
        GridView smileys = (GridView) EmojiView.getPages((EmojiView) panelView.getChildAt(1)).get(1);
        View smiley = smileys.getAdapter().getView(0, null, smileys);
        smiley.performClick();
        await(() -> chat.edt_body.length() > 0);
        assertEquals(smiley.getTag(), chat.edt_body.getText().toString());

        ViewGroup tabs = (ViewGroup) ((ViewGroup) panelView.getChildAt(0)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        RecyclerView grid = (RecyclerView) panelView.getChildAt(2);
        await(() -> grid.findViewHolderForAdapterPosition(0) != null && grid.findViewHolderForAdapterPosition(0).itemView.getWidth() > 0);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        touch(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        await(() -> peerGot.size() == 1);
        assertEquals("dogs", peerGot.get(0));

        // my stickers: the upper pack dragged by its handle below the other (within the list, so that it does not scroll)
        RecyclerView mine = openMyStickers(chat, tabs);
        assertEquals(2, mine.getAdapter().getItemCount());
        View handle = mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        mine.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        int height = mine.findViewHolderForAdapterPosition(0).itemView.getHeight();
        drag(mine, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 5; step++) drag(mine, MotionEvent.ACTION_MOVE, x, y + height * step / 4f);
        drag(mine, MotionEvent.ACTION_UP, x, y + height * 1.25f);
        await(() -> "cats".equals(MessageDatabase.getMyStickers().get(0).name));
        myStickers(chat).goBack();
        // the order reaches the server when the screen is left (myStickers lists it from the bottom up)
        await(() -> "dogs,cats".equals(serverPacks()));

        // a tap on the cats row, confirmed, removes that pack
        mine = openMyStickers(chat, tabs);
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        RecyclerView list = mine;
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("dogs", names(MessageDatabase.getMyStickers()).get(0));
        assertEquals(1, MessageDatabase.getMyStickers().size());
        assertEquals("dogs", serverPacks());
    }

    private static Fragment panel(ComposeFragment chat) {
        return chat.getChildFragmentManager().findFragmentById(R.id.frame_emoji);
    }

    private static SettingMyStickersFragment myStickers(ComposeFragment chat) {
        return (SettingMyStickersFragment) chat.getChildFragmentManager().findFragmentByTag(SettingMyStickersFragment.TAG);
    }

    /** The panel's my-stickers tab (after the recent tab and the two packs): its list of packs. */
    private RecyclerView openMyStickers(ComposeFragment chat, ViewGroup tabs) throws Exception {
        tabs.getChildAt(3).performClick();
        await(() -> myStickers(chat) != null && myStickers(chat).getView() != null && myStickers(chat).isResumed());
        RecyclerView mine = myStickers(chat).getView().findViewById(R.id.mRecyclerView);
        await(() -> mine.findViewHolderForAdapterPosition(mine.getAdapter().getItemCount() - 1) != null);
        return mine;
    }

    /** Taps the row with this id in the "more" tab. */
    private void tapMoreRow(int id) throws Exception {
        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        int tab = 0;
        while (!(tabs.getFragmentAt(tab) instanceof NavigationDrawerFragment)) tab++;
        ((com.aurelhubert.ahbottomnavigation.AHBottomNavigation) ReflectionHelpers.getField(activity, "bottomNavigation")).setCurrentItem(tab);
        NavigationDrawerFragment menu = (NavigationDrawerFragment) tabs.getFragmentAt(tab);
        await(() -> ReflectionHelpers.getField(menu, "adapter") != null && ReflectionHelpers.getField(menu, "listView") != null);
        android.widget.BaseAdapter rows = ReflectionHelpers.getField(menu, "adapter");
        for (int i = 0; i < rows.getCount(); i++) {
            if (((DrawerMenuItem) rows.getItem(i)).id == id) rows.getView(i, null, (ListView) ReflectionHelpers.getField(menu, "listView")).performClick();
        }
    }

    /** Taps the pack at index of the sticker market's list, and on its details page the add button. */
    private void addPack(int index) throws Exception {
        await(() -> shown(ServiceListFragment.TAG) != null && shown(ServiceListFragment.TAG).getView() != null);
        RecyclerView sections = ReflectionHelpers.getField(shown(ServiceListFragment.TAG), "recyclerView");
        await(() -> sections.findViewHolderForAdapterPosition(0) != null
                && ((RecyclerView) ReflectionHelpers.getField(sections.findViewHolderForAdapterPosition(0), "itemList")).findViewHolderForAdapterPosition(index) != null);
        RecyclerView cells = ReflectionHelpers.getField(sections.findViewHolderForAdapterPosition(0), "itemList");
        ((View) ReflectionHelpers.getField(cells.findViewHolderForAdapterPosition(index), "content")).performClick();
        String page = "/modules/sticker_detail/" + (index + 1) + ".jsonp";
        await(() -> details() != null && page.equals(details().getArguments().getString("URL")) && details().getView() != null
                && ((RecyclerView) ReflectionHelpers.getField(details(), "recyclerView")).findViewHolderForAdapterPosition(0) != null);
        RecyclerView product = ReflectionHelpers.getField(details(), "recyclerView");
        int before = MessageDatabase.getMyStickers().size();
        tap(product.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_download));
        await(() -> MessageDatabase.getMyStickers().size() == before + 1);
        details().back();
        await(() -> details() == null);
    }

    private DetailsFragment details() {
        return (DetailsFragment) shown(DetailsFragment.TAG);
    }

    /** The packs the server holds for this user, as myStickers lists them. */
    private String serverPacks() throws Exception {
        JSONArray data = new JSONObject(call("GET", "/user/myStickers.json", null, me.getString("token"))).getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) names.add(data.getJSONObject(i).getString("name"));
        return String.join(",", names);
    }

    private static List<String> names(List<StickerInfo> packs) {
        List<String> names = new ArrayList<>();
        for (StickerInfo pack : packs) names.add(pack.name);
        return names;
    }

    private void drag(RecyclerView list, int action, float x, float y) throws Exception {
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}

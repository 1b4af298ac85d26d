package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.MessageDatabase;
import unnamed.MessageManager;
import unnamed.StickerBottomSheet;

/**
 * A sticker in a service's chat: a touch on it opens its pack's dialog, whose add button adds the pack (the server
 * lists it among the user's packs); touched again, the dialog offers remove, which takes the pack away. The contact
 * post's card saves the contact, which the Contacts tab then lists by its name; the video post above it, scrolled to,
 * shows its caption.
 */
public class ServiceChatStickerTest extends ChatSession {
    @Test
    public void stickerPackIsAddedAndRemovedFromItsDialog() throws Exception {
        ComposeServiceFragment service = openServiceByLink("09120000131", "09120000132", "service2");
        await(() -> MessageManager.getMessages().size() == 5 && sticker(service) != null);
        assertEquals("msgSticker", MessageManager.getMessageAt(4).type);

        tap(dialogButton(service, R.id.add_button));
        await(() -> "cats".equals(serverPacks()));
        tap(dialogButton(service, R.id.remove_button));
        await(() -> "".equals(serverPacks()));
        contactPostIsSavedFromItsCard(service);
        // the video post above it, dragged into view, reads its metadata's desc as its caption, not its raw body
        TextView caption = service.chatList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.caption);
        for (int i = 0; i < 10 && !caption.getGlobalVisibleRect(new Rect()); i++) drag(service.chatList, -100);
        assertTrue(caption.getGlobalVisibleRect(new Rect()));
        assertEquals("Paying a bill", caption.getText().toString());
        // the chat and the service's details page closed, the Contacts tab's bottom item touched: the saved contact's row reads its name
        activity.onBackPressed(); // the phone's back
        await(() -> shown("COMPOSE_SERVICE_TAG") == null);
        activity.onBackPressed(); // the phone's back
        await(() -> shown(unnamed.DetailsFragment.TAG) == null);
        unnamed.ComposeHostFragment contacts = unnamed.CallsSession.openTab(activity, unnamed.ComposeHostFragment.class);
        ArrayList<View> named = new ArrayList<>();
        await(() -> {
            named.clear();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the list out
            contacts.getView().findViewsWithText(named, "Bill support", View.FIND_VIEWS_WITH_TEXT);
            return !named.isEmpty() && named.get(0).isShown();
        });
    }

    /** The contact post's "Save contact": the card's Save adds the contact, after the phone's back and the card's arrow each closed it. */
    private void contactPostIsSavedFromItsCard(ComposeServiceFragment service) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS); // the user allows the phone book
        openCard(service);
        activity.onBackPressed(); // the phone's back
        backOnTheChat(service);
        ViewGroup bar = openCard(service).actionBar;
        View arrow = null;
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageView) arrow = bar.getChildAt(i);
        tap(arrow);
        backOnTheChat(service);
        tap(openCard(service).btn_confirm_info);
        backOnTheChat(service);
        await(() -> MessageDatabase.getContactByNumber("+989120000999") != null);
    }

    /** Touches the contact post's "Save contact" where it shows: its card opens, filled, over the whole chat. */
    private AddContactFragment openCard(ComposeServiceFragment service) throws Exception {
        ArrayList<View> save = new ArrayList<>();
        await(() -> {
            save.clear();
            if (service.chatList.findViewHolderForAdapterPosition(3) != null)
                service.chatList.findViewHolderForAdapterPosition(3).itemView.findViewsWithText(save, "Save contact", View.FIND_VIEWS_WITH_TEXT);
            return !save.isEmpty() && save.get(0).isShown();
        });
        tap(save.get(0));
        await(() -> card(service) != null && card(service).getView() != null && card(service).getView().getWidth() > 0);
        Rect shown = new Rect(), chat = new Rect();
        card(service).getView().getGlobalVisibleRect(shown);
        service.getView().getGlobalVisibleRect(chat);
        assertTrue(shown.contains(chat));
        assertEquals("Bill support", card(service).mEtName.getText().toString());
        return card(service);
    }

    /** The card is gone and the chat's list shows again. */
    private void backOnTheChat(ComposeServiceFragment service) throws Exception {
        await(() -> card(service) == null && service.getChildFragmentManager().getBackStackEntryCount() == 0 && service.chatList.isShown());
    }

    /** The sticker's row, once it shows. */
    private static View sticker(ComposeServiceFragment service) {
        View row = service.chatList.findViewHolderForAdapterPosition(4) == null ? null : service.chatList.findViewHolderForAdapterPosition(4).itemView;
        return row != null && row.getId() == R.id.imgSticker && row.isShown() ? row : null;
    }

    /** Touches the sticker and gives the button with this id of the pack's dialog that opens, once it shows. */
    private View dialogButton(ComposeServiceFragment service, int id) throws Exception {
        tap(sticker(service));
        await(() -> ShadowDialog.getLatestDialog() instanceof StickerBottomSheet && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id).isShown());
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The packs the server holds for this user, as myStickers lists them. */
    private String serverPacks() throws Exception {
        JSONArray data = new JSONObject(call("GET", "/user/myStickers.json", null, me.getString("token"))).getJSONArray("data");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < data.length(); i++) names.append(data.getJSONObject(i).getString("name"));
        return names.toString();
    }
}

package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MessageManager;
import unnamed.StickerBottomSheet;

/**
 * A sticker in a service's chat: a touch on it opens its pack's dialog, whose add button adds the pack (the server
 * lists it among the user's packs); touched again, the dialog offers remove, which takes the pack away. The video
 * post above it, scrolled to, shows its caption.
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
        // the video post above it, dragged into view, reads its metadata's desc as its caption, not its raw body
        TextView caption = service.chatList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.caption);
        for (int i = 0; i < 10 && !caption.getGlobalVisibleRect(new Rect()); i++) drag(service.chatList, -100);
        assertTrue(caption.getGlobalVisibleRect(new Rect()));
        assertEquals("Paying a bill", caption.getText().toString());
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

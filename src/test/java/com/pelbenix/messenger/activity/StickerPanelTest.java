package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiView;
import com.pelbenix.messenger.stickers.SettingMyStickersFragment;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.MessageDatabase;
import unnamed.Sticker;
import unnamed.StickerInfo;

/**
 * The emoji and sticker panel of the input bar: a tapped emoji goes into the body, a tapped sticker of an installed
 * pack is sent as a msgSticker, and the my-stickers tab lists the installed packs.
 */
public class StickerPanelTest extends ChatSession {
    @Test
    public void emojiGoesIntoTheBodyAndATappedStickerIsSent() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000031", "09120000032");
        StickerInfo pack = new StickerInfo();
        pack.name = "cats";
        pack.title = "Cats";
        pack.installed = 1;
        MessageDatabase.saveStickerInfo(pack);
        Sticker sticker = new Sticker();
        sticker.id = "7";
        sticker.name = "cats";
        sticker.emoji = "\uD83D\uDE3A";
        sticker.staticJson = "{\"128\":{\"webp\":\"" + server.apiUrl() + "/s128.webp\"},\"512\":{\"webp\":\"" + server.apiUrl() + "/s512.webp\"}}";
        MessageDatabase.saveSticker(sticker);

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
        await(() -> lastOfType("msgSticker") != null && lastOfType("msgSticker").getState() >= 1);
        assertEquals("cats", new JSONObject(lastOfType("msgSticker").data).getString("sticker_name"));

        tabs.getChildAt(2).performClick();
        await(() -> chat.getChildFragmentManager().findFragmentByTag(SettingMyStickersFragment.TAG) != null
                && chat.getChildFragmentManager().findFragmentByTag(SettingMyStickersFragment.TAG).getView() != null);
        RecyclerView mine = chat.getChildFragmentManager().findFragmentByTag(SettingMyStickersFragment.TAG).getView().findViewById(R.id.mRecyclerView);
        assertTrue(mine.getAdapter().getItemCount() == 1);
    }

    private static Fragment panel(ComposeFragment chat) {
        return chat.getChildFragmentManager().findFragmentById(R.id.frame_emoji);
    }
}

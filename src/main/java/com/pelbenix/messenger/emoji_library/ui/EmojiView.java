package com.pelbenix.messenger.emoji_library.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.EmojiCategories;
import unnamed.EmojiGridAdapter;
import unnamed.EmojiLoader;
import unnamed.EmojiPagerAdapter;
import unnamed.RecentEmojiStore;
import unnamed.StickerPanelCallback;

/**
 * The emoji keyboard of the sticker panel: a pager with the recent emoji first and then one grid
 * a category (EmojiCategories), and a delete key. A tapped emoji becomes recent and goes to the
 * listener.
 */
public class EmojiView extends LinearLayout {
    private static Field scrollListenerField;

    public ArrayList<BaseAdapter> adapters = new ArrayList<>();
    private final ArrayList<View> pages = new ArrayList<>();
    private final Drawable[] icons;
    private final int emojiSize;
    private StickerPanelCallback listener;

    static {
        try {
            scrollListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
            scrollListenerField.setAccessible(true);
        } catch (Exception e) {
            scrollListenerField = null;
        }
    }

    public EmojiView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        emojiSize = (int) (Resources.getSystem().getDisplayMetrics().density * 36);
        RecentEmojiStore.load();
        icons = new Drawable[EmojiCategories.emojis.length + 1];
        for (int category = -1; category < EmojiCategories.emojis.length; category++) {
            EmojiGridAdapter adapter = new EmojiGridAdapter(this, category);
            GridView grid = new GridView(context);
            grid.setColumnWidth(emojiSize);
            grid.setNumColumns(GridView.AUTO_FIT);
            grid.setAdapter(adapter);
            adapters.add(adapter);
            pages.add(grid);
            String first = category == -1 ? "\uD83D\uDD52" : EmojiCategories.emojis[category][0];
            icons[category + 1] = EmojiLoader.getDrawable(first);
        }
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new EmojiPagerAdapter(this, (byte) 0));
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        ImageView delete = new ImageView(context);
        delete.setImageResource(android.R.drawable.ic_input_delete);
        delete.setOnClickListener(v -> {
            if (listener != null) listener.onDismissRequested();
        });
        delete.setOnLongClickListener(v -> {
            if (listener != null) listener.onClearClicked();
            return true;
        });
        addView(delete, new LayoutParams(LayoutParams.MATCH_PARENT, emojiSize));
    }

    public void setListener(StickerPanelCallback listener) {
        this.listener = listener;
    }

    /** Called by an EmojiImageView when its emoji is tapped. */
    public void onEmojiClick(String code) {
        String modifier = EmojiLoader.aliases.get(code);
        String emoji = modifier != null ? appendModifier(code, modifier) : code;
        RecentEmojiStore.add(code);
        if (listener != null) listener.onStickerSelected(emoji);
    }

    /** Redraws every page, e.g. after the recent list changed. */
    public void refresh() {
        for (BaseAdapter adapter : adapters) adapter.notifyDataSetChanged();
    }

    public static ArrayList<View> getPages(EmojiView view) {
        return view.pages;
    }

    public static Drawable[] getIcons(EmojiView view) {
        return view.icons;
    }

    public static int getEmojiSize(EmojiView view) {
        return view.emojiSize;
    }

    /** The emoji code followed by a skin tone modifier, e.g. a thumbs up with a darker tone. */
    public static String appendModifier(String code, String modifier) {
        return code + modifier;
    }

    /** PopupWindow's own scroll listener field, or null where the platform hides it. */
    public static Field getScrollListenerField() {
        return scrollListenerField;
    }

    /** Takes the place of the popup's scroll listener, so scrolling does not move the popup. */
    public static ViewTreeObserver.OnScrollChangedListener getScrollListenerReplacement() {
        return () -> {
        };
    }
}

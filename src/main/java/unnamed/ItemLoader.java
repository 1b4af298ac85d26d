/*
 * Builds an icon-and-title group of picker items from one of two sources: files under an app
 * assets folder, or the stickers of a pack from the data manager. fromAssets records which loader
 * ran last, and getItems returns that loader's list. loadAssets appends to items, so calling it
 * twice accumulates entries, while loadStickers replaces stickerItems on each call. Both loaders
 * return this for chaining.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ItemLoader implements Serializable {
    public Drawable icon;
    public String title;
    private List<Object> items;
    private List<Object> stickerItems;
    public boolean fromAssets;

    public ItemLoader() {
        this.items = new ArrayList<Object>();
        this.stickerItems = new ArrayList<Object>();
    }

    public final ItemLoader loadAssets(final String s) {
        this.fromAssets = true;
        try {
            final String[] list = SmsApp.appContext.getAssets().list(s);
            for (int length = list.length, i = 0; i < length; ++i) {
                this.items.add(Uri.parse("asset:///" + s + "/" + list[i]));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public final List<Object> getItems() {
        if (this.fromAssets) {
            return this.items;
        }
        return this.stickerItems;
    }

    public final ItemLoader loadStickers(final StickerInfo stickerInfo) {
        this.fromAssets = false;
        this.stickerItems = new ArrayList<Object>();
        for (final Sticker sticker : SmsApp.dataManager.getStickerItems(stickerInfo.packId)) {
            // Only stickers with a null or empty category are kept.
            if (TextUtils.isEmpty(sticker.category)) {
                this.stickerItems.add(sticker);
            }
        }
        return this;
    }
}

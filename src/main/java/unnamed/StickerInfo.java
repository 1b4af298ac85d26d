package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack as the server describes it (/user/stickerInfo.json, /user/myStickers.json) and
 * the sticker table stores it, with its stickers.
 */
public class StickerInfo {
    public long id;
    public String name;
    public String title;
    public String cover;
    public String description;
    public String status;
    public String currency;
    public long amount;
    /** 0 while a paid pack is not bought. */
    public int purchase;
    public int installed;
    public boolean embedded;
    public boolean hidden;
    public int position;
    public long lastUpdate;
    public long updatedAt;
    /** The pack's key in the sticker table. */
    public String packId;
    /** The JSON of the pack's icon images ({"64":..}), shown on its tab and in the my-stickers list. */
    public String iconsJson;
    public ArrayList<Sticker> items = new ArrayList<>();

    public void setItems(List<Sticker> items) {
        this.items = new ArrayList<>(items);
    }
}

/*
 * Parses the server's pack-info response into the sheet. For each entry under data.stickers it
 * creates a new StickerInfo on sheet.sticker, copies the fields that are present, and turns each
 * sticker_items element into a Sticker. It then calls showStickers once, after the loop. An empty
 * body, missing keys, a parse error or an HTTP failure leave the spinner showing.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class StickerInfoCallback implements HttpCallback {

    final StickerBottomSheet sheet;

    StickerInfoCallback(StickerBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        if (!TextUtils.isEmpty(response.body)) {
            try {
                JSONObject object = new JSONObject(response.body);
                if (object.has("data")) {
                    JSONObject data = object.getJSONObject("data");
                    if (data.has("stickers")) {
                        JSONArray stickerArray = data.getJSONArray("stickers");
                        // Each entry replaces sheet.sticker, so with several entries only the last
                        // is shown. The request names a single pack.
                        for (int i = 0; i < stickerArray.length(); ++i) {
                            JSONObject item = stickerArray.getJSONObject(i);
                            sheet.sticker = new StickerInfo();
                            if (item.has("_id"))
                                sheet.sticker.id = item.getLong("_id");

                            if (item.has("name"))
                                sheet.sticker.name = item.getString("name");

                            if (item.has("name"))
                                sheet.sticker.name = item.getString("name");

                            if (item.has("cover"))
                                sheet.sticker.cover = item.getString("cover");

                            if (item.has("title"))
                                sheet.sticker.title = item.getString("title");

                            if (item.has("description"))
                                sheet.sticker.description = item.getString("description");

                            if (item.has("status"))
                                sheet.sticker.status = item.getString("status");

                            if (item.has("embed"))
                                sheet.sticker.embedded = item.getString("embed").equalsIgnoreCase("yes");

                            if (item.has("installed"))
                                sheet.sticker.installed = item.getInt("installed");

                            if (item.has("currency"))
                                sheet.sticker.currency = item.getString("currency");

                            if (item.has("amount"))
                                sheet.sticker.amount = item.getLong("amount");

                            if (item.has("purchase"))
                                sheet.sticker.purchase = item.getInt("purchase");

                            if (item.has("last_update"))
                                sheet.sticker.lastUpdate = item.getLong("last_update");

                            if (item.has("sticker_items")) {
                                JSONArray stickerItems = item.getJSONArray("sticker_items");
                                for (int j = 0; j < stickerItems.length(); ++j) {
                                    JSONObject subItem = stickerItems.getJSONObject(j);
                                    Sticker sticker = new Sticker();
                                    // Each item takes the pack name parsed just above.
                                    sticker.name = sheet.sticker.name;

                                    if (subItem.has("id"))
                                        sticker.id = subItem.getString("id");

                                    if (subItem.has("seq"))
                                        sticker.seq = Integer.valueOf(subItem.getString("seq"));

                                    if (subItem.has("emoji"))
                                        sticker.emoji = subItem.getString("emoji");

                                    if (subItem.has("time"))
                                        sticker.setTime(Long.valueOf(subItem.getString("time")));

                                    if (subItem.has("file")) {
                                        JSONObject file = subItem.getJSONObject("file");
                                        // static and animate stay as raw JSON text; showStickers
                                        // later reads size keys such as 128 from them.
                                        if (file.has("static"))
                                            sticker.staticJson = file.getString("static");

                                        if (file.has("animate"))
                                            sticker.animateJson = file.getString("animate");
                                    }

                                    if (subItem.has("config"))
                                        sticker.config = subItem.getString("config");

                                    // This relies on a new StickerInfo already holding an items
                                    // list.
                                    sheet.sticker.items.add(sticker);
                                }
                            }
                        }
                        // Runs once after all entries, and only when data.stickers exists.
                        sheet.showStickers();
                    }
                }
            } catch (Exception e) {
                // A parse error is only logged, so the sheet keeps its spinner.
                AppUtils.logError(StickerBottomSheet.class, "STICKER_INFO -> Success");
            }
        }
    }

    @Override
    public void onFailure(HttpResponse response) {}

}

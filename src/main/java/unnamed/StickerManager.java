/*
 * Keeps the user's sticker packs in step with the server, running all network work as synchronous
 * requests on TaskThreads.stickerThread. scheduleMyStickersSync queues fetchMyStickers, which
 * compares each server pack's last_update with the locally stored time and queues loadStickerInfo
 * for the changed or unknown packs in batches of 20. loadStickerInfo stores each pack and its
 * stickers through SmsApp.dataManager. The public add, remove and check methods each queue a
 * private worker on the same thread, and outcomes are reported as StickerUpdateEvent objects
 * posted through SmsApp.getImageLoader().
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerManager {

    /**
     * Not final because scheduleMyStickersSync may rewrite it.
     */
    private static String myStickersUrl = ApiConfig.baseUrl + "/user/myStickers.json";
    public static final String stickerInfoUrl = ApiConfig.baseUrl + "/user/stickerInfo.json";

    public static void scheduleMyStickersSync() {
        // For every flavor other than messenger4b, each "v1" in the URL becomes "v2". The static
        // field is overwritten, so later calls find no "v1" and leave it unchanged.
        if (!"messenger4b".equalsIgnoreCase(AppSettings.getInstance().flavor))
            myStickersUrl = myStickersUrl.replace("v1", "v2");
        // Queued with zero delay so the blocking request in fetchMyStickers runs on the sticker
        // thread, not the caller's.
        TaskThreads.stickerThread.postDelayed(() -> fetchMyStickers(), (long) (0));
    }

    @SuppressWarnings("ConstantConditions")
    private static void fetchMyStickers() {
        // The synchronous request is acceptable because this runs on the sticker thread; it sends
        // no parameters.
        HttpResponse response = HttpClient.getInstance().requestSync(myStickersUrl, 0, (Map) null);
        try {
            // An empty body stops the sync with nothing changed locally.
            if (TextUtils.isEmpty(response.body)) {
                AppUtils.logError(StickerManager.class, "myStickers -> Failed");
                return;
            }

            JSONObject object = new JSONObject(response.body);

            if (object.has("data") && !object.isNull("data")) {
                JSONArray data = object.getJSONArray("data");
                // Maps each stored pack name to its stored last-update time.
                HashMap<String, Long> oldStickerNames = SmsApp.dataManager.getStickerUpdateTimes();
                List<String> stickerNames = new ArrayList<>();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject element = data.getJSONObject(i);
                    String name = null;
                    long last_update = 0;

                    if (element.has("name") && !element.isNull("name")) {
                        name = element.getString("name");
                    }

                    if (element.has("last_update") && !element.isNull("last_update")) {
                        last_update = element.getLong("last_update");
                    }

                    // A pack is requested if it is unknown locally or the server's last_update is
                    // newer. With a stored 100, a server 150 is fetched and a server 100 is
                    // skipped. An entry without last_update counts as 0 and is fetched only if
                    // unknown; nameless entries are skipped.
                    if (!TextUtils.isEmpty(name)) {
                        if (oldStickerNames.containsKey(name)) {
                            if (oldStickerNames.get(name) < last_update) {
                                stickerNames.add(name);
                            }
                        } else {
                            stickerNames.add(name);
                        }
                    }
                }

                // request sticker info in batches of at most 20 names
                int sent = 0;
                // Each pass sends up to 20 names keyed names[0] to names[19]. For 45 names there
                // are three batches of 20, 20 and 5, with bases 0, 20 and 40.
                while (stickerNames.size() > 0) {
                    Map<String, String> params = new HashMap<>();
                    for (int i = 0; i < (stickerNames.size() > 20 ? 20 : stickerNames.size()); i++) {
                        params.put("names[" + i + "]", stickerNames.get(i));
                    }
                    if (params.size() > 0) {
                        // Copied to a final local because the lambda can only capture an
                        // effectively final value.
                        final int base = sent;
                        // The arguments mean isNew=false and cache=true, so positions are base
                        // plus index and each stored pack is deleted before it is saved again.
                        // Each batch is its own task, queued behind this one on the sticker
                        // thread.
                        TaskThreads.stickerThread.postDelayed(() -> loadStickerInfo(params, false, true, base), (long) (0));
                    }
                    sent += params.size();
                    // The names just sent are removed from the front of the list, which moves the
                    // next batch to index 0 and ends the loop once the list is empty.
                    stickerNames.subList(0, (stickerNames.size() > 20 ? 20 : stickerNames.size())).clear();
                }
            }

        }
        catch (Exception e) {
            // Malformed JSON in the pack list ends the sync here; batches already queued still
            // run.
            AppUtils.logError(StickerManager.class, "myStickers -> Success");
        }
    }

    public static void fetchStickerInfo(final Map<String, String> params, final boolean cache,
                                        final boolean isNew) {
        // The arguments are reordered for loadStickerInfo, and the base is 0, so when isNew is
        // false positions start at 0.
        TaskThreads.stickerThread.postDelayed(() -> loadStickerInfo(params, isNew, cache, 0), (long) (0));
    }

    /**
     * The parameter order here is (isNew, cache), the reverse of fetchStickerInfo. positionBase is
     * the batch's offset, added to each pack's index in the response.
     */
    private static void loadStickerInfo(final Map params, final boolean isNew, final boolean cache, final int positionBase) {
        // A blocking request with the caller's parameters; a response with an error or an empty
        // body ends the call without changing anything.
        HttpResponse response = HttpClient.getInstance().requestSync(stickerInfoUrl, 1, params);
        if (response.error != null || TextUtils.isEmpty(response.body)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response.body);

            if (object.has("data") && !object.isNull("data")) {
                JSONObject data = object.getJSONObject("data");
                if (data.has("stickers") && !data.isNull("stickers")) {
                    // The timestamp is written whenever a "stickers" array is present, even if it
                    // is empty.
                    Preferences.getInstance().put("LAST_STICKER_UPDATE", System.currentTimeMillis());
                    JSONArray stickers = data.getJSONArray("stickers");
                    for (int i = 0; i < stickers.length(); i++) {
                        JSONObject stickerInfo = stickers.getJSONObject(i);
                        StickerInfo info = new StickerInfo();
                        // New packs take the next position from the data manager. Otherwise the
                        // position is the index within this response plus the batch offset.
                        if (isNew) {
                            info.position = SmsApp.dataManager.nextStickerPosition();
                        } else {
                            info.position = positionBase + i;
                        }
                        if (stickerInfo.has("_id") && !stickerInfo.isNull("_id"))
                            info.id = stickerInfo.getLong("_id");

                        if (stickerInfo.has("name") && !stickerInfo.isNull("name")) {
                            info.name = stickerInfo.getString("name");

                            // With cache set, the stored pack with this name is deleted before the
                            // new copy is saved. This happens only when the entry has a name.
                            if (cache)
                                SmsApp.dataManager.deleteStickerPack(info.name);
                        }

                        if (stickerInfo.has("cover") && !stickerInfo.isNull("cover")) {
                            info.cover = stickerInfo.getString("cover");
                        }

                        if (stickerInfo.has("title") && !stickerInfo.isNull("title")) {
                            info.title = stickerInfo.getString("title");
                        }

                        if (stickerInfo.has("description") && !stickerInfo.isNull("description")){
                            info.description = stickerInfo.getString("description");
                        }

                        if (stickerInfo.has("installed") && !stickerInfo.isNull("installed")) {
                            // The server sends installed as text, so it is converted with
                            // Integer.valueOf.
                            info.installed = Integer.valueOf(stickerInfo.getString("installed"));
                        }

                        if (stickerInfo.has("embed") && !stickerInfo.isNull("embed")) {
                            // embedded becomes true only for "yes", compared case-insensitively;
                            // any other value gives false, and an absent field keeps the default.
                            info.embedded = "yes".equalsIgnoreCase(stickerInfo.getString("embed"));
                        }

                        if (stickerInfo.has("last_update") && !stickerInfo.isNull("last_update")) {
                            info.lastUpdate = stickerInfo.getLong("last_update");
                        }

                        // Stickers are saved only when saveStickerInfo returns a non-negative
                        // result.
                        if (SmsApp.dataManager.saveStickerInfo(info) >= 0) {
                            if (stickerInfo.has("sticker_items") && !stickerInfo.isNull("sticker_items")) {
                                JSONArray items = stickerInfo.getJSONArray("sticker_items");
                                for (int j = 0; j < items.length(); j++) {
                                    JSONObject stickerItem = items.getJSONObject(j);
                                    Sticker sticker = new Sticker();
                                    // Each sticker is tied to its pack through the pack name, not
                                    // its id.
                                    sticker.name = info.name;

                                    if (stickerItem.has("id") && !stickerItem.isNull("id"))
                                        sticker.id = stickerItem.getString("id");

                                    if (stickerItem.has("seq") && !stickerItem.isNull("seq"))
                                        sticker.seq = Integer.valueOf(stickerItem.getString("seq"));

                                    if (stickerItem.has("emoji") && !stickerItem.isNull("emoji"))
                                        sticker.emoji = stickerItem.getString("emoji");

                                    if (stickerItem.has("time") && !stickerItem.isNull("time")) {
                                        // The time value is text, converted to a long before
                                        // setTime.
                                        sticker.setTime(Long.valueOf(stickerItem.getString("time")));
                                    }

                                    if (stickerItem.has("file") && !stickerItem.isNull("file")) {
                                        // The "file" object's static and animate values are stored
                                        // as strings, as received.
                                        JSONObject files = stickerItem.getJSONObject("file");
                                        if (files.has("static") && !files.isNull("static")) {
                                            sticker.staticJson = files.getString("static");
                                        }
                                        if (files.has("animate") && !files.isNull("animate")) {
                                            sticker.animateJson = files.getString("animate");
                                        }
                                    }

                                    if (stickerItem.has("config") && !stickerItem.isNull("config")) {
                                        sticker.config = stickerItem.getString("config");
                                    }

                                    SmsApp.dataManager.saveSticker(sticker);
                                }
                            }
                        }
                    }
                }
            }
            // Posted once after every pack is handled, only for new packs; its name argument is
            // the "names" value of params, which is null when the caller used other keys.
            if (isNew)
                SmsApp.getImageLoader().post(new StickerUpdateEvent(-1, (String) params.get("names"), "ADD"));
        }
        catch (JSONException e){
            // Only JSONException is caught; the log holds every parameter value joined by commas,
            // followed by the parse message.
            AppUtils.logError(StickerManager.class, "STICKER_INFO -> Success");
            AppUtils.logException(new Exception(TextUtils.join(",", params.values()) + e.getMessage()));
        }
    }

    public static void removeSticker(final String stickerId, final int uniqueId) {
        // The stickerId goes straight into the request path in requestRemoveSticker; the uniqueId
        // comes back in the resulting event.
        TaskThreads.stickerThread.postDelayed(() -> requestRemoveSticker(stickerId, uniqueId), (long) (0));
    }

    @SuppressWarnings("ConstantConditions")
    private static void requestRemoveSticker(String stickerId, int uniqueId) {
        String url = ApiConfig.baseUrl + "/user/removeSticker/" + stickerId + ".json";
        HttpResponse response = HttpClient.getInstance().requestSync(url, 0, (Map) null);
        String responseString = response.body;
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject object = new JSONObject(responseString);
                if (object.has("status") && !object.isNull("status") &&
                        "success".equalsIgnoreCase(object.getString("status"))) {
                    // A "success" status leads to a REMOVE event only if the local pack was
                    // actually deleted; otherwise nothing is posted.
                    if (SmsApp.dataManager.deleteStickerPack(stickerId)) {
                        SmsApp.getImageLoader().post(new StickerUpdateEvent(uniqueId, stickerId, "REMOVE"));
                    }
                } else {
                    String message = "";
                    // The failure message comes from data.name when "data" is an object, otherwise
                    // from "message", otherwise it stays empty.
                    if (object.has("data") && !object.isNull("data") && object.get("data") instanceof JSONObject &&
                            object.getJSONObject("data").has("name") && !object.getJSONObject("data").isNull("name")) {
                        message = object.getJSONObject("data").getString("name");
                    } else if (object.has("message") && !object.isNull("message")) {
                        message = object.getString("message");
                    }
                    SmsApp.getImageLoader().post(new StickerUpdateEvent(uniqueId, false, message));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                SmsApp.getImageLoader().post(new StickerUpdateEvent(uniqueId, false, ""));
            }
        } else {
            // An empty body or a parse exception reports failure with an empty message.
            SmsApp.getImageLoader().post(new StickerUpdateEvent(uniqueId, false, ""));
        }
    }

    /**
     * Fire-and-forget: the response is ignored, and no local state changes and no event follows.
     */
    public static void addSticker(final String stickerId) {
        TaskThreads.stickerThread.postDelayed(() -> requestAddSticker(stickerId), (long) (0));
    }

    private static void requestAddSticker(String stickerId) {
        String url = ApiConfig.baseUrl + "/user/addSticker/" + stickerId + ".json";
        HttpClient.getInstance().requestSync(url, 0, (Map)null);
    }

    public static void checkInstalled(final String stickerId) {
        TaskThreads.stickerThread.postDelayed(() -> postInstalledEvent(stickerId), (long) (0));
    }

    /**
     * Deletes the stored pack and, only if something was deleted, posts a success event with
     * uniqueId -1 and an empty message.
     */
    private static void postInstalledEvent(final String stickerId) {
        if (SmsApp.dataManager.deleteStickerPack(stickerId)) {
            SmsApp.getImageLoader().post(new StickerUpdateEvent(-1, true, ""));
        }
    }
}

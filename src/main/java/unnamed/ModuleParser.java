/*
 * Turns the JSON objects of a module response into ModuleRequest headers and ModuleInfo entries.
 * Every read uses the org.json opt getters, so a missing key gives an empty string, zero or an
 * empty list instead of throwing. parseHeader and parseItem do all the reading; the other static
 * methods only forward to one of them. No state is kept between calls.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "module" object and the "module_data" entries of a /modules/...jsonp response.
 */
final class ModuleParser {

    /**
     * Only static methods, so the private constructor keeps it from being instantiated.
     */
    private ModuleParser() {
    }

    static ModuleRequest parseHeader(JSONObject json) {
        ModuleRequest header = new ModuleRequest();
        header.moduleId = json.optString("id");
        header.title = json.optString("title");
        header.type = json.optString("type");
        // optInt gives 0 when "view_type" is absent or not a number.
        header.kind = json.optInt("view_type");
        return header;
    }

    /**
     * One offer of a section; type is the section's type and stands in when the offer has none.
     */
    static ModuleInfo parseItem(String type, JSONObject json) {
        ModuleInfo info = new ModuleInfo();
        info.id = json.optString("id");
        // The fallback applies only when the key is absent: with section type "app", an offer
        // without "type" gets "app", while one with "type":"theme" keeps "theme".
        info.type = json.optString("type", type);
        info.title = json.optString("title");
        info.name = json.optString("name");
        info.subtitle = json.optString("subtitle");
        info.summary = json.optString("summary");
        info.username = json.optString("username");
        info.groupName = json.optString("group_name");
        info.category = json.optString("category");
        info.imageUrl = json.optString("image_url");
        info.coverUrl = json.optString("cover_url");
        info.status = json.optString("status");
        info.active = json.optString("active");
        info.installed = json.optString("installed");
        info.highlighted = json.optString("highlighted");
        info.price = json.optString("currency");
        info.timestamp = json.optLong("price");
        info.count = json.optInt("count");
        info.downloads = json.optInt("downloads");
        info.rating = json.optInt("rating");
        info.flags = json.optInt("flags");
        info.state = json.optInt("state");
        info.typeId = json.optInt("type_id");
        info.discount = json.optInt("discount");
        info.purchasable = json.optInt("purchasable");
        info.deleted = json.optInt("deleted");
        info.ownerCount = json.optInt("owner_count");
        info.remainingDays = json.optInt("remaining_days");
        // Zero when "added_at" is missing.
        info.addedAt = json.optLong("added_at");
        // Each list is empty, never null, when its key is missing or not an array.
        info.imageUrls = strings(json.optJSONArray("image_urls"));
        info.images = strings(json.optJSONArray("images"));
        info.banners = strings(json.optJSONArray("banners"));
        info.icons = strings(json.optJSONArray("icons"));
        info.thumbnails = strings(json.optJSONArray("thumbnails"));
        info.subscriptions = strings(json.optJSONArray("subscriptions"));
        JSONArray array = json.optJSONArray("items");
        // The null check sits in the loop condition, so a missing "items" key skips the loop;
        // entries are appended in array order.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            ModuleItem item = new ModuleItem();
            item.id = o.optString("id");
            item.title = o.optString("title");
            item.type = o.optString("type");
            item.summary = o.optString("summary");
            item.link = o.optString("link");
            item.imageUrl = o.optString("image_url");
            item.groupName = o.optString("group_name");
            item.category = o.optString("category");
            // Here flags is read as a string, while the offer's own flags above is an int.
            item.flags = o.optString("flags");
            info.items.add(item);
        }
        // The same variable is reused for the "gallery" array, read the same way into ModuleMeta
        // entries.
        array = json.optJSONArray("gallery");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            ModuleMeta meta = new ModuleMeta();
            meta.id = o.optString("id");
            meta.name = o.optString("name");
            meta.description = o.optString("description");
            meta.link = o.optString("link");
            meta.imageUrl = o.optString("image_url");
            meta.thumbnailUrl = o.optString("thumbnail_url");
            info.gallery.add(meta);
        }
        return info;
    }

    /**
     * Same result as parseItem.
     */
    static ModuleInfo parseInfo(String type, JSONObject json) {
        return parseItem(type, json);
    }

    /**
     * Same result as parseItem.
     */
    static ModuleInfo parseModuleEntry(String type, JSONObject json) {
        return parseItem(type, json);
    }

    /**
     * optString gives each entry's string form, so ["a", 5] becomes ["a", "5"]; a null array gives
     * an empty list.
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Same result as parseHeader.
     */
    static ModuleRequest parseModule(JSONObject json) {
        return parseHeader(json);
    }

    /**
     * Same result as parseHeader.
     */
    static ModuleRequest parseModuleInfo(JSONObject json) {
        return parseHeader(json);
    }

    /**
     * Same result as parseHeader.
     */
    static ModuleRequest parseMeta(JSONObject json) {
        return parseHeader(json);
    }
}

/*
 * Serializable data holder for one market module or entry: its identity, texts, counters, state
 * flags and image lists. It has no methods, so whatever fills it sets the package-level fields
 * directly. Every list field starts as an empty ArrayList rather than null, so a new instance can
 * be read and appended to before anything fills it.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ModuleInfo implements Serializable
{
    String id;

    List<String> labels = new ArrayList<>();

    int kind;

    int rating;

    int downloads;

    String summary;

    List<String> tags = new ArrayList<>();

    int count;

    String createdAt;

    String updatedAt;

    String type;

    String title;

    String groupName;

    List<ModuleItem> items = new ArrayList<>();

    List<ModuleMeta> metas = new ArrayList<>();

    String category;

    String price;

    long timestamp;

    String coverUrl;

    List<String> imageUrls = new ArrayList<>();

    String name;

    String subtitle;

    String username;

    String imageUrl;

    /** "yes" when the sticker pack is already added. */
    String status;

    String active;

    String installed;

    String highlighted;

    /** Group membership: 0 not joined, otherwise joined. */
    int flags;

    /** Service state: 1 when subscribed and settable. */
    int state;

    int typeId;

    int discount;

    int purchasable;

    int deleted;

    int ownerCount;

    int remainingDays;

    long addedAt;

    List<String> images = new ArrayList<>();

    List<String> banners = new ArrayList<>();

    List<String> icons = new ArrayList<>();

    List<String> thumbnails = new ArrayList<>();

    List<String> subscriptions = new ArrayList<>();


    List<ModuleMeta> gallery = new ArrayList<>();

}

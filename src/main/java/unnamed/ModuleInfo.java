package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable module record. Every list field starts as an empty list rather than null.
 */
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

}

package unnamed;

import java.io.Serializable;

/**
 * Serializable item record. Here createdAt and updatedAt are longs, while ModuleInfo holds them as
 * strings.
 */
public final class ModuleItem implements Serializable
{
    String link;

    long createdAt;

    long updatedAt;

    String imageUrl;

    String id;

    String title;

    String groupName;

    String type;

    String summary;

    String category;

    /** "no" while this plan is not yet subscribed. */
    String flags;
}

/*
 * Serializable record of one item's id, author, texts, link and image URLs.
 */
package unnamed;

import java.io.Serializable;

public final class ModuleMeta implements Serializable
{
    String id;

    String author;

    String groupTitle;

    String description;

    String name;

    String link;

    String imageUrl;

    String thumbnailUrl;
}

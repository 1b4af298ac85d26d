/*
 * Plain public-field holder for a channel's title, id, link, description, member count, visibility
 * and member list.
 */
package unnamed;

import java.util.List;

public final class ChannelInfo {

    public String title;
    public String id;

    public String link;
    public String description;
    public int memberCount;
    public boolean isPublic;

    public List<KeyValue> members;
}

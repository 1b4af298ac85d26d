/*
 * Serializable badge record: an id set at construction, plus label, icon URL and color text that
 * stay null until assigned.
 */
package unnamed;

import java.io.Serializable;

public final class ChatBadge implements Serializable {
    public int badgeId;
    public String label;
    public String iconUrl;
    public String colorHex;

    public ChatBadge(final int badgeId) {
        this.badgeId = badgeId;
    }
}

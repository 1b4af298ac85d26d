/*
 * Serializable description of a service, kept as a flat set of public fields. setMode converts the
 * mode's text form to an int: "broadcast" becomes 1, "interactive" becomes 2, and "none" or any
 * other string becomes 0.
 */
package unnamed;

import java.io.Serializable;

public final class Service2 implements Serializable {
    public String owner;
    public String category;
    public int priority;
    public String url;
    public String iconUrl;
    public int status;
    public String description;
    public String host;
    public String token;
    public int level;
    public int serviceId;
    public String name;
    public int maxUsers;
    public int rank;
    public boolean isActive;
    public int mode;
    public long createdAt;
    public int price;
    public int categoryId;
    public int memberCount;
    public int suspended;
    public long subscribeDate;
    public long updateTime;
    public boolean isSubscribed;
    public String contentProvider;
    public String background;
    public String sendType;
    /** The service's public @name, shown in search results. */
    public String username;

    public final void setMode(final String s) {
        int mode = 0;
        // Two-step switch: first on hashCode, with equals ruling out collisions, to a local index
        // (-1 when the hash matches but the text does not), then from that index to the field.
        // Example: "broadcast" hits its hash case, equals passes, so the index is 1 and the field
        // becomes 1. A null argument throws NullPointerException here.
        switch (s.hashCode()) {
            default:
                break;
            case 3387192: {
                // Both branches leave the index at 0.
                if (s.equals("none")) {
                    break;
                }
                break;
            }
            case -1618876223: {
                if (s.equals("broadcast")) {
                    mode = 1;
                    break;
                }
                mode = -1;
                break;
            }
            case 1844104930: {
                if (s.equals("interactive")) {
                    mode = 2;
                    break;
                }
                mode = -1;
                break;
            }
        }
        switch (mode) {
            case 0: {
                this.mode = 0;
                break;
            }
            case 1: {
                this.mode = 1;
                break;
            }
            case 2: {
                this.mode = 2;
                break;
            }
            // Index -1, from a matching hash with different text, also stores 0.
            default: {
                this.mode = 0;
                break;
            }
        }
    }
}

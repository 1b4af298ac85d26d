/*
 * Carries how far the playing item has got, keyed by that item's server id.
 */
package unnamed;

/**
 * The playing item's position.
 */
public class PlayerProgressEvent {
    public long serverId;
    public int position;

    public PlayerProgressEvent(long serverId, int position) {
        this.serverId = serverId;
        this.position = position;
    }
}

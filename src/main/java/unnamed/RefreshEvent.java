package unnamed;

/**
 * A bot message must be redrawn.
 */
public class RefreshEvent {
    public RefreshEvent() {
    }
}

package unnamed;

/**
 * The pinned chats strip was shown or hidden.
 */
public class PinnedVisibilityEvent {
    public boolean visible;

    public PinnedVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}

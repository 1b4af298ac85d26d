package unnamed;

/**
 * The pinned-chat title setting changed.
 */
public class PinTitleChangedEvent {
    public PinTitleChangedEvent() {
    }
}

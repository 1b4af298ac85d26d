package unnamed;

/**
 * Asks the player to play or pause.
 */
public class MediaActionEvent {
    public String action;

    public MediaActionEvent(String action) {
        this.action = action;
    }
}

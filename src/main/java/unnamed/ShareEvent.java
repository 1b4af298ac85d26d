package unnamed;

/**
 * Asks the open screen to resolve a shared link.
 */
public class ShareEvent {
    public String content;
}

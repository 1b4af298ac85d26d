package unnamed;

/**
 * An action for the music service.
 */
public class PlayerEvent {
    public String action;
}

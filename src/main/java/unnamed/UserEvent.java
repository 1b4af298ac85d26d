package unnamed;

/**
 * A user changed.
 */
public class UserEvent {
}

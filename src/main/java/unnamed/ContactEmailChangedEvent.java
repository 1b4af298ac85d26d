package unnamed;

/**
 * The own e-mail changed.
 */
public class ContactEmailChangedEvent {
}

package unnamed;

/**
 * Contact picking was cancelled.
 */
public class ContactsCancelEvent {
    public ContactsCancelEvent() {
    }
}

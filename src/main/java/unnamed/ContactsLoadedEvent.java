package unnamed;

/**
 * The contact list was loaded.
 */
public class ContactsLoadedEvent {
    public ContactsLoadedEvent() {
    }
}

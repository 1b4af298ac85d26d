package unnamed;

/**
 * A contact was picked from search results.
 */
public class ContactClickEvent {
    public UserProfile contact;

    public ContactClickEvent(UserProfile contact) {
        this.contact = contact;
    }
}

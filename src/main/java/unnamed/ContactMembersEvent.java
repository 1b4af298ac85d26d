/*
 * Carries a contact's user id and new note text to whoever receives the event.
 */
package unnamed;

/**
 * A contact's note changed.
 */
public class ContactMembersEvent {
    public int userId;
    public String description;

    public ContactMembersEvent(int userId, String description) {
        this.userId = userId;
        this.description = description;
    }
}

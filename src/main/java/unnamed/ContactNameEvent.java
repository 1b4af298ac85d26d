/*
 * Carries a contact's group id, new display name and user id in public fields, set once by the
 * constructor.
 */
package unnamed;

/**
 * A contact's name changed.
 */
public class ContactNameEvent {
    public long groupId;
    public String name;
    public int userId;

    public ContactNameEvent(long groupId, String name, int userId) {
        this.groupId = groupId;
        this.name = name;
        this.userId = userId;
    }
}

/*
 * An event carrying a user's id and a username, both set by its constructor.
 */
package unnamed;

/**
 * A contact's e-mail changed.
 */
public class ContactAvatarEvent {
    public int userId;
    public String username;

    public ContactAvatarEvent(int userId, String username) {
        this.userId = userId;
        this.username = username;
    }
}

package unnamed;

/**
 * A contact went online or offline.
 */
public class ContactStatusEvent {
    public int userId;
    public boolean online;

    public ContactStatusEvent(int userId, boolean online) {
        this.userId = userId;
        this.online = online;
    }
}

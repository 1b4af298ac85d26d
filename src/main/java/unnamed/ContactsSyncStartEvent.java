package unnamed;

/**
 * Contact sync started.
 */
public class ContactsSyncStartEvent {
    public ContactsSyncStartEvent() {
    }
}

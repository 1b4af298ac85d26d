package unnamed;

/**
 * Asks the main screen to open a contact's details.
 */
public class ContactDetailRequest {
    public long rawContactId;
    public int identifier;
    public boolean handled;
    public boolean addToBackStack = true;

    public ContactDetailRequest(long rawContactId, int identifier) {
        this.rawContactId = rawContactId;
        this.identifier = identifier;
    }
}

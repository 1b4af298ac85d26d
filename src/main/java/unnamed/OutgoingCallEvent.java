package unnamed;

/**
 * The server placed an outgoing call to this user.
 */
public class OutgoingCallEvent {
    public String phoneNumber;
    public String userName;

    public OutgoingCallEvent(String phoneNumber, String userName) {
        this.phoneNumber = phoneNumber;
        this.userName = userName;
    }
}

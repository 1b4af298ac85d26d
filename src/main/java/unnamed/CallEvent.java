package unnamed;

/**
 * Asks the call screen to place an outgoing call.
 */
public class CallEvent {
    public String phoneNumber;
    public String userName;

    public CallEvent(String phoneNumber, String userName) {
        this.phoneNumber = phoneNumber;
        this.userName = userName;
    }
}

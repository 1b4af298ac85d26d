package unnamed;

/**
 * The server placed an outgoing call to this user; as a CallEvent the call screen dials it.
 */
public class OutgoingCallEvent extends CallEvent {
    public OutgoingCallEvent(String phoneNumber, String userName) {
        super(phoneNumber, userName);
    }
}

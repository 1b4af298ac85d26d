package unnamed;

/**
 * A call to place: the number called (receiver, also as number), the caller's own number
 * (sender), the called user's id (0 for a plain phone number) and whether it is a video call.
 */
public class CallRequest {
    public final String receiver;
    public final String number;
    public final String sender;
    public final int userId;
    public final boolean video;

    public CallRequest(String receiver, String sender, int userId, boolean video) {
        this.receiver = receiver;
        this.number = receiver;
        this.sender = sender;
        this.userId = userId;
        this.video = video;
    }

    public CallRequest(String receiver, String sender) {
        this(receiver, sender, 0, false);
    }
}

package unnamed;

/**
 * A call message arrived.
 */
public class MsgCallReceivedEvent {
    public MsgCallReceivedEvent() {
    }
}

package unnamed;

/**
 * A push asks the open lists to refresh.
 */
public class MessageUpdateEvent3 {
    public MessageUpdateEvent3() {
    }
}

package unnamed;

/**
 * A bot answered a callback button.
 */
public class CallbackAnswerEvent {
    public CallbackAnswerEvent() {
    }
}

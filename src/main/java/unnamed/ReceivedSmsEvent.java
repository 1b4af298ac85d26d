package unnamed;

/**
 * An SMS arrived during registration.
 */
public class ReceivedSmsEvent {
    public String text;

    public ReceivedSmsEvent(String text) {
        this.text = text;
    }
}

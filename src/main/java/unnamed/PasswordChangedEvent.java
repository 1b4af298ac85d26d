package unnamed;

/**
 * The account password changed.
 */
public class PasswordChangedEvent {
    public PasswordChangedEvent() {
    }
}

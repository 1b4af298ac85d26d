package unnamed;

/**
 * Posted when the server reports a change to the account's security.
 */
public class AccountSecurityEvent {
    public AccountSecurityEvent() {
    }
}

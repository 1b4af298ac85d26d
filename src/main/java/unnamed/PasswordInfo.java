package unnamed;

/**
 * The account's two-step password state as /device/1.json reports it: status 1 when a password
 * (with its hint) is set, the recovery email and an email still waiting for verification.
 */
final class PasswordInfo {
    int status;
    String hint;
    String email;
    String unverifiedEmail;

    PasswordInfo(int status) {
        this.status = status;
    }
}

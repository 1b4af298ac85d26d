package unnamed;

/**
 * Told by FingerprintAuthenticationDialogFragment when the fingerprint was accepted.
 */
public interface FingerprintAuthListener {
    void onAuthenticated();
}

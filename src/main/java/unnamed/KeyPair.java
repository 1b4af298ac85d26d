package unnamed;

/**
 * The two displayed halves of a safety number: this device's and the contact's.
 */
public final class KeyPair {
    public final String localKey;
    public final String remoteKey;

    public KeyPair(String localKey, String remoteKey) {
        this.localKey = localKey;
        this.remoteKey = remoteKey;
    }
}

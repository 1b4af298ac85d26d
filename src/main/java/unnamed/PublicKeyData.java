package unnamed;

/**
 * A public identity key of one side of a session, as its serialized bytes.
 */
public final class PublicKeyData {
    public final byte[] bytes;

    public PublicKeyData(byte[] bytes) {
        this.bytes = bytes;
    }
}

package unnamed;

/**
 * A safety number in both forms: the digits to read out and the data to scan.
 */
public final class KeyBundle {
    public final KeyPair keyPair;
    public final KeyMaterial keyMaterial;

    public KeyBundle(KeyPair keyPair, KeyMaterial keyMaterial) {
        this.keyPair = keyPair;
        this.keyMaterial = keyMaterial;
    }
}

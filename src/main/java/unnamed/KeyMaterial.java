package unnamed;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The scannable form of a safety number, shown as a QR code: a version byte followed by the first
 * 32 bytes of each side's iterated hash (KeyEncoder.hash), this device's first.
 */
public final class KeyMaterial {
    public final ScannableData scannableData;

    public KeyMaterial(String localId, PublicKeyData localKey, String remoteId, PublicKeyData remoteKey) throws NoSuchAlgorithmException {
        scannableData = new ScannableData(Arrays.copyOf(KeyEncoder.hash(localId, localKey), 32),
                Arrays.copyOf(KeyEncoder.hash(remoteId, remoteKey), 32));
    }

    public static final class ScannableData {
        final byte[] localHash;
        final byte[] remoteHash;

        ScannableData(byte[] localHash, byte[] remoteHash) {
            this.localHash = localHash;
            this.remoteHash = remoteHash;
        }

        public byte[] toBytes() {
            return KeyEncoder.concat(new byte[]{0}, localHash, remoteHash);
        }
    }
}

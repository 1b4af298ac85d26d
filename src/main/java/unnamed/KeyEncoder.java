package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns one side's identity key and id into its half of the safety number: 30 digits from a
 * SHA-512 hash iterated 5200 times over the key and the id, read as six 5-byte groups mod 100000.
 */
public final class KeyEncoder {
    static final int ITERATIONS = 5200;

    /** The iterated hash of version, key and id. */
    static byte[] hash(String id, PublicKeyData key) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-512");
        byte[] hash = concat(new byte[]{0, 0}, key.bytes, id.getBytes());
        for (int i = 0; i < ITERATIONS; i++) {
            digest.update(hash);
            hash = digest.digest(key.bytes);
        }
        return hash;
    }

    static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts)
            length += part.length;
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }

    public String encode(String id, PublicKeyData key) throws NoSuchAlgorithmException {
        byte[] hash = hash(id, key);
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 30; i += 5) {
            long chunk = 0;
            for (int j = 0; j < 5; j++)
                chunk = (chunk << 8) | (hash[i + j] & 0xff);
            digits.append(String.format(java.util.Locale.US, "%05d", chunk % 100000));
        }
        return digits.toString();
    }
}

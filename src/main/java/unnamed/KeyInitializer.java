package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks, before fingerprints are computed, that the device offers the SHA-512 digest KeyEncoder
 * and KeyMaterial use; throws otherwise.
 */
public final class KeyInitializer {
    public static void init() throws NoSuchAlgorithmException {
        MessageDigest.getInstance("SHA-512");
    }
}

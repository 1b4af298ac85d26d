/*
 * Bundles an AES/CBC/PKCS5Padding cipher with a 32-byte key buffer and a 16-byte IV buffer, all
 * created when an instance is constructed.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class AesCipherHolder {

  Cipher cipher;
  byte[] key;
  byte[] iv;

  {
    cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    key = new byte[32];
    iv = new byte[16];
  }

  /**
   * Declares these checked exceptions because the instance initializer calls Cipher.getInstance,
   * which can throw them.
   */
  public AesCipherHolder()
      throws NoSuchAlgorithmException, NoSuchPaddingException {}
}

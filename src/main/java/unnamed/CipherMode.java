package unnamed;

/**
 * Cipher operation mode.
 */
enum CipherMode {
  ENCRYPT, DECRYPT
}

/*
 * Starts an external process via Runtime.exec without waiting for it; returns false if starting
 * throws.
 */
package unnamed;

public final class CommandRunner {

  static boolean execCommand(String command) {
    try {
      Runtime.getRuntime().exec(command);
      return true;
    } catch (Exception ignored) {
    }
    return false;
  }
}

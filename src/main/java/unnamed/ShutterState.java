/*
 * The two states of a shutter button: idle or recording.
 */
package unnamed;

public enum ShutterState {
    DEFAULT,
    RECORDING
}

package unnamed;

/**
 * Told by ShutterButton when it is tapped and when a recording is dropped.
 */
public interface ShutterButtonDelegate {
    void onShutter();

    void onDiscard();
}

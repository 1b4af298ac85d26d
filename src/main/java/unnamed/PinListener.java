package unnamed;

/**
 * Told when a PIN of the set length has been typed on a PinLockView.
 */
public interface PinListener {
    void onPinEntered(String pin);
}

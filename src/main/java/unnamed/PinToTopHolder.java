/*
 * Holds the one ControllerPinToTop, created when this class first loads; ControllerPinToTop's lazy
 * initializer fetches it through get().
 */
package unnamed;

final class PinToTopHolder {
    public static final PinToTopHolder INSTANCE;
    private static final ControllerPinToTop controller;

    public static ControllerPinToTop get() {
        return controller;
    }

    private PinToTopHolder() {
    }

    static {
        PinToTopHolder holder = new PinToTopHolder();
        INSTANCE = holder;
        controller = new ControllerPinToTop();
    }
}

package unnamed;

/**
 * Static access point; getInstance returns the ControllerPinToTop supplied through InstanceFactory
 * and PinToTopHolder.
 */
public final class ChatController {
    static final ddr[] delegatedProperties = new ddr[]{(ddr) ddf.a(new dde(ddf.a(ChatController.class), "instance", "getInstance()Lcom/pelbenix/messenger/controller/ControllerPinToTop;"))};

    public static ControllerPinToTop getInstance() {
        return (ControllerPinToTop) ControllerPinToTop.getLazy().a();
    }

    private ChatController() {
    }

    public ChatController(byte b) {
        this();
    }
}

/*
 * Gives static access to the one shared ControllerPinToTop: getInstance returns the value of that
 * class's lazy, which PinToTopHolder supplies on first use, so every caller gets the same
 * controller.
 */
package unnamed;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.PropertyReference1Impl;

public final class ChatController {
    static final KProperty[] delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ChatController.class), "instance", "getInstance()Lcom/pelbenix/messenger/controller/ControllerPinToTop;"))};

    public static ControllerPinToTop getInstance() {
        return (ControllerPinToTop) ControllerPinToTop.getLazy().getValue();
    }

    private ChatController() {
    }

    /**
     * The byte constructor lets ControllerPinToTop create its Companion field even though the
     * no-arg constructor is private.
     */
    public ChatController(byte b) {
        this();
    }
}

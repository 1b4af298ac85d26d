/*
 * Gives static access to the shared ControllerOpenGraph: getInstance returns ControllerOpenGraph's
 * lazy value, which OpenGraphHolder supplies on first use, so every caller gets the same
 * controller.
 */
package unnamed;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.PropertyReference1Impl;

public final class OpenGraphCompanion {
    static final KProperty[] delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OpenGraphCompanion.class), "instance", "getInstance()Lcom/pelbenix/messenger/controller/ControllerOpenGraph;"))};

    public static ControllerOpenGraph getInstance() {
        return (ControllerOpenGraph) ControllerOpenGraph.getLazy().getValue();
    }

    private OpenGraphCompanion() {
    }

    /**
     * The byte constructor lets ControllerOpenGraph create its Companion field even though the
     * no-arg constructor is private.
     */
    public OpenGraphCompanion(byte b) {
        this();
    }
}

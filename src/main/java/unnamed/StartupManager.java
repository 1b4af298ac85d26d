/*
 * Gives static access to the shared ManagerRegistry: getInstance returns ManagerRegistry's lazy
 * value, and the first call builds the registry, which loads ringtones and sets up the
 * notification channels.
 */
package unnamed;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.PropertyReference1Impl;

public final class StartupManager {
    static final KProperty[] delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StartupManager.class), "instance", "getInstance()Lcom/pelbenix/messenger/controller/ControllerNotification;"))};

    public static ManagerRegistry getInstance() {
        return (ManagerRegistry) ManagerRegistry.getLazy().getValue();
    }

    private StartupManager() {
    }

    /**
     * The byte constructor lets ManagerRegistry create its Companion field even though the no-arg
     * constructor is private.
     */
    public StartupManager(byte b) {
        this();
    }
}

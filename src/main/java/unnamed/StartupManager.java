package unnamed;

/**
 * Static access point; getInstance returns the ManagerRegistry supplied through InstanceFactory
 * and InstanceHolder.
 */
public final class StartupManager {
    static final ddr[] delegatedProperties = new ddr[]{(ddr) ddf.a(new dde(ddf.a(StartupManager.class), "instance", "getInstance()Lcom/pelbenix/messenger/controller/ControllerNotification;"))};

    public static ManagerRegistry getInstance() {
        return (ManagerRegistry) ManagerRegistry.getLazy().a();
    }

    private StartupManager() {
    }

    public StartupManager(byte b) {
        this();
    }
}

/*
 * Holds the one ManagerRegistry, built when this class loads, which also runs its setup;
 * ManagerRegistry's lazy reaches it through get().
 */
package unnamed;

final class InstanceHolder {
    public static final InstanceHolder INSTANCE;
    private static final ManagerRegistry manager;

    public static ManagerRegistry get() {
        return manager;
    }

    private InstanceHolder() {
    }

    static {
        InstanceHolder holder = new InstanceHolder();
        INSTANCE = holder;
        manager = new ManagerRegistry();
    }
}

/*
 * Holds the one ControllerOpenGraph, created when this class first loads; ControllerOpenGraph's
 * lazy initializer fetches it through get().
 */
package unnamed;

final class OpenGraphHolder {
    public static final OpenGraphHolder INSTANCE;
    private static final ControllerOpenGraph controller;

    public static ControllerOpenGraph get() {
        return controller;
    }

    private OpenGraphHolder() {
    }

    static {
        OpenGraphHolder holder = new OpenGraphHolder();
        INSTANCE = holder;
        controller = new ControllerOpenGraph();
    }
}

package unnamed;

/**
 * Static access point; getInstance returns the ControllerOpenGraph supplied through
 * InstanceFactory and OpenGraphHolder.
 */
public final class OpenGraphCompanion {
    static final ddr[] delegatedProperties = new ddr[]{(ddr) ddf.a(new dde(ddf.a(OpenGraphCompanion.class), "instance", "getInstance()Lcom/pelbenix/messenger/controller/ControllerOpenGraph;"))};

    public static ControllerOpenGraph getInstance() {
        return (ControllerOpenGraph) ControllerOpenGraph.getLazy().a();
    }

    private OpenGraphCompanion() {
    }

    public OpenGraphCompanion(byte b) {
        this();
    }
}

package unnamed;

/**
 * The kinds of network AppUtils.getConnectionType() reports.
 */
public final class ServiceState {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_ROAMING = 3;

    private ServiceState() {
    }
}

package unnamed;

/**
 * The kinds of network AppUtils.getConnectionType() reports (MusicController's auto-download
 * switches on WIFI and MOBILE).
 */
public enum ServiceState {
    NONE,
    MOBILE,
    WIFI,
    ROAMING;

    public static final ServiceState NETWORK_NONE = NONE;
    public static final ServiceState NETWORK_MOBILE = MOBILE;
    public static final ServiceState NETWORK_WIFI = WIFI;
    public static final ServiceState NETWORK_ROAMING = ROAMING;
}

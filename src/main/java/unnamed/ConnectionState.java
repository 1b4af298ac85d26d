package unnamed;

/**
 * State of the MQTT connection, as shown by the logo and checked before publishing.
 */
public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    NOINTERNET
}

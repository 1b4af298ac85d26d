package unnamed;

/**
 * How a connection reaches the chat server: plain MQTT over TCP, MQTT over TLS, or MQTT over secure websockets.
 */
public enum Transport {
    TCP,
    SSL,
    WSS;

    public static Transport of(String serverUri) {
        if (serverUri.startsWith("ssl://")) {
            return SSL;
        }
        return serverUri.startsWith("wss://") ? WSS : TCP;
    }
}

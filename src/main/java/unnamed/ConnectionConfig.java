/*
 * Holds the settings for one connection (host, token, client id, port, secure flag) with the Paho
 * MqttClient it is given, a state that starts DISCONNECTED and a transport.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttClient;

public final class ConnectionConfig {

    private String host;
    private String token;
    private String clientId;
    private int port;
    private boolean secure;
    /**
     * pingInterval starts at 240 and connecting and closed at false; the constructor sets none of
     * them.
     */
    private int pingInterval = 240;
    private boolean connecting = false;
    private boolean closed = false;

    public ConnectionState state = ConnectionState.DISCONNECTED;
    public MqttClient listener;

    public Transport transport;

    public ConnectionConfig(String host, String token, String clientId, int port, MqttClient listener, boolean secure) {
        this.host = host;
        this.token = token;
        this.clientId = clientId;
        this.port = port;
        this.listener = listener;
        this.secure = secure;
    }

}

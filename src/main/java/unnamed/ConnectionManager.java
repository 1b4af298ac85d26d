/*
 * Keeps one shared ConnectionManager and a map from client id to ConnectionConfig, which holds
 * that id's Paho client and state. Connecting, reconnecting, disconnecting and scheduleConnect all
 * run on one single-thread scheduled executor, so they never overlap; subscribe and unsubscribe
 * run on the caller's thread. connect() and reconnect() lead to connectNow(), which builds a
 * client through createClient() when none fits the current address, connects it and reports to a
 * GapConnectionListener. disconnect() stops retries, then disconnects and closes the client in the
 * background.
 */
package unnamed;

import android.text.TextUtils;


import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The MQTT connection to the chat server (Paho client). It connects to the stored server address
 * (MQTT_SERVER_ADDRESS, scheme "tcp://" when the server's protocol is plain MQTT, else MQTT_SERVER_ADDRESS_SCHEMA_MAIN)
 * with the stored client id (MQTT_CLIENTID), user id (MQTT_USERID) and token (PROPERTY_TOKEN), keepalive 240 s.
 * GapConnectionListener decides what follows a success or a failure; MqttMessageHandler receives the messages.
 */
public final class ConnectionManager {
    private static ConnectionManager instance;
    /**
     * A concurrent map because the executor thread and callers use it at the same time; it is
     * keyed by MQTT client id.
     */
    private static final Map<String, ConnectionConfig> connections = new ConcurrentHashMap<String, ConnectionConfig>();
    /**
     * One in-memory store shared by all clients and created on first use; nothing it holds
     * outlives the process.
     */
    private static MqttClientPersistence persistence;
    public static String clientIdentifier;
    public static boolean needsFullSync;
    public static boolean groupImportPending;

    /**
     * Supplies the delay before each reconnect, and is stopped by disconnect().
     */
    public final RetryPolicy retryPolicy = new RetryPolicy();
    /**
     * Counts every attempt connectNow() starts; nothing here resets it.
     */
    public int reconnectAttempts;
    /**
     * Volatile because reconnect() reads it on the caller's thread while connectNow() sets it on
     * the executor thread.
     */
    public volatile boolean connecting;
    /**
     * Selects the plain-MQTT scheme in serverUri(); set through setUseMqtt().
     */
    private boolean useMqtt = true;
    private boolean protocolReceived;
    private boolean reconnectEnabled = true;
    /**
     * With a single thread, queued connects and disconnects run strictly one after another, in the
     * order they were submitted.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Synchronized so that two threads asking at the same time still share one instance.
     */
    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public static synchronized MqttClientPersistence getPersistence() {
        if (persistence == null) {
            persistence = new MemoryPersistence();
        }
        return persistence;
    }

    public static ConnectionConfig getConnection(String id) {
        // A null id gives null instead of an exception, since ConcurrentHashMap rejects null keys.
        return id == null ? null : connections.get(id);
    }

    public static ConnectionState getConnectionState(String id) {
        ConnectionConfig connection = getConnection(id);
        // An unknown id reads as DISCONNECTED.
        return connection == null ? ConnectionState.DISCONNECTED : connection.state;
    }

    public static void setConnectionState(String id, ConnectionState state) {
        // The state is posted even when no connection is stored for the id.
        AppUtils.postConnectionState(state);
        ConnectionConfig connection = getConnection(id);
        if (connection != null) {
            connection.state = state;
        }
    }

    /**
     * A new Paho client for the stored server address, replacing (and closing) the one kept under id.
     */
    public static ConnectionConfig createClient(String id) throws MqttException {
        // Closing first means the map never holds two clients for one id.
        getInstance().closeClient(id);
        String uri = getInstance().serverUri();
        // If the client rejects the address, MqttException is thrown and nothing is put in the
        // map, because the old entry was already removed.
        MqttClient client = new MqttClient(uri, id, getPersistence());
        client.setCallback(new MqttMessageHandler());
        ConnectionConfig connection = new ConnectionConfig(uri, Preferences.getString("PROPERTY_TOKEN", ""), id, 0, client, Transport.of(uri) != Transport.TCP);
        connection.transport = Transport.of(uri);
        connections.put(id, connection);
        return connection;
    }

    private String serverUri() {
        String address = Preferences.getString("MQTT_SERVER_ADDRESS", "");
        if (address.contains("://")) {
            return address;
        }
        return (useMqtt ? "tcp://" : Preferences.getString("MQTT_SERVER_ADDRESS_SCHEMA_MAIN", "ssl://")) + address;
    }

    public boolean isConnected(String id) {
        ConnectionConfig connection = getConnection(id);
        // True only when a connection is stored and its client reports itself connected.
        return connection != null && connection.listener != null && connection.listener.isConnected();
    }

    /**
     * Connects in the background when a token and a server address are stored and no connection is up or being made.
     */
    public void connect() {
        // Returns at once; the work runs on the executor, behind any connect or disconnect already
        // queued.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connectNow();
            }
        });
    }

    private void connectNow() {
        String token = Preferences.getString("PROPERTY_TOKEN", "");
        String address = Preferences.getString("MQTT_SERVER_ADDRESS", "");
        clientIdentifier = Preferences.getString("MQTT_CLIENTID", "");
        // No attempt starts while one is running, when the token, address or client id is empty,
        // or when this id is already connected.
        if (connecting || TextUtils.isEmpty(token) || TextUtils.isEmpty(address) || TextUtils.isEmpty(clientIdentifier)
                || isConnected(clientIdentifier)) {
            return;
        }
        connecting = true;
        reconnectAttempts++;
        // The listener gets the bare stored address, not the full URI with its scheme.
        ConnectionCallback callback = new GapConnectionListener(address);
        try {
            ConnectionConfig connection = getConnection(clientIdentifier);
            // A client is reused only while its server URI still matches; a changed address or
            // scheme gets a new client.
            if (connection == null || connection.listener == null || !connection.listener.getServerURI().equals(serverUri())) {
                connection = createClient(clientIdentifier);
            }
            connection.state = ConnectionState.CONNECTING;
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(Preferences.getString("MQTT_USERID", ""));
            options.setPassword(token.toCharArray());
            options.setKeepAliveInterval(240);
            // With a clean session the server keeps no subscriptions between connects, so topics
            // must be subscribed again after every connect.
            options.setCleanSession(true);
            // MqttClient.connect blocks until the connect completes or fails, so onSuccess below
            // runs only after a completed connect.
            connection.listener.connect(options);
        } catch (Exception e) {
            // Any failure, whether in creating the client or in connecting, goes to onFailure, and
            // onSuccess is then skipped.
            callback.onFailure(e);
            return;
        }
        callback.onSuccess();
    }

    /**
     * The next attempt, after the retry policy's delay; none while reconnecting is disabled.
     */
    public void reconnect() {
        // No retry is scheduled while reconnecting is disabled or while an attempt is in progress.
        if (!reconnectEnabled || connecting) {
            return;
        }
        retryPolicy.schedule(executor, new Runnable() {
            @Override
            public void run() {
                connectNow();
            }
        });
    }

    public void disconnectClient(String id) throws MqttException {
        ConnectionConfig connection = getConnection(id);
        // Only a connected client is told to disconnect; the state becomes DISCONNECTED either
        // way.
        if (connection != null && connection.listener != null && connection.listener.isConnected()) {
            connection.listener.disconnect();
        }
        setConnectionState(id, ConnectionState.DISCONNECTED);
    }

    public void closeClient(String id) {
        // The entry is removed before closing, so it is dropped even when close fails; a close
        // error is only logged.
        ConnectionConfig connection = id == null ? null : connections.remove(id);
        if (connection != null && connection.listener != null) {
            try {
                connection.listener.close();
            } catch (MqttException e) {
                EventLogger.logEvent("GapConnection", "close : " + e.toString());
            }
        }
    }

    /**
     * Closes the connection and makes no new attempt until connect() or reconnect() is called.
     */
    public void disconnect() {
        // Stopped at once on the caller's thread, before the queued disconnect runs.
        retryPolicy.stop();
        // The id is captured now, so a later change to clientIdentifier does not redirect this
        // disconnect.
        final String id = clientIdentifier;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    disconnectClient(id);
                } catch (MqttException e) {
                    EventLogger.logEvent("GapConnection", "disconnect : " + e.toString());
                }
                closeClient(id);
            }
        });
    }

    /**
     * Disconnects after quiesceMs in the background, then tells the callback.
     */
    public void scheduleConnect(final String id, final ConnectionCallback callback, final long quiesceMs) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionConfig connection = getConnection(id);
                    if (connection != null && connection.listener != null && connection.listener.isConnected()) {
                        // Paho waits up to quiesceMs for work in progress to finish before
                        // disconnecting.
                        connection.listener.disconnect(quiesceMs);
                    }
                    // onSuccess is also called when no connected client was found.
                    callback.onSuccess();
                } catch (MqttException e) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public void subscribe(String id, MqttTopic topic) throws MqttException {
        // Expects a stored connection for id; for an unknown id getConnection returns null and the
        // call fails.
        getConnection(id).listener.subscribe(topic.topic, topic.qos);
    }

    public void unsubscribe(String id, MqttTopic topic) throws MqttException {
        getConnection(id).listener.unsubscribe(topic.topic);
    }

    public void subscribeAll(String id, List<MqttTopic> topics) throws MqttException {
        // Topic names and QoS levels go into two parallel arrays with matching indexes, which is
        // how Paho's multi-topic subscribe takes them.
        String[] names = new String[topics.size()];
        int[] qos = new int[topics.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = topics.get(i).topic;
            qos[i] = topics.get(i).qos;
        }
        getConnection(id).listener.subscribe(names, qos);
    }

    public void unsubscribeAll(String id, List<MqttTopic> topics) throws MqttException {
        String[] names = new String[topics.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = topics.get(i).topic;
        }
        getConnection(id).listener.unsubscribe(names);
    }

    public void setNeedsFullSync(boolean value) {
        needsFullSync = value;
    }

    public void setUseMqtt(boolean value) {
        useMqtt = value;
    }

    public void setProtocolReceived(boolean value) {
        protocolReceived = value;
    }

    public void setReconnectEnabled(boolean value) {
        reconnectEnabled = value;
    }
}

package unnamed;

import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.MqttException;
import android.content.Intent;

import com.pelbenix.messenger.JobService.GetServerAddressNew;
import com.pelbenix.messenger.app.SmsApp;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

/**
 * Gap connection callback implementation
 * <p>
 * Handles MQTT connection success and failure events: updates the
 * connection state, reconnects or fetches a new server address.
 */
public final class GapConnectionListener implements ConnectionCallback {

    /**
     * Host this listener was created for
     */
    private String host;

    /**
     * Constructor for GapConnectionListener
     *
     * @param _host host this listener was created for
     */
    public GapConnectionListener(String _host) {

        host = _host;

    }

    /**
     * Called when MQTT connection is successful
     * <p>
     * Resets the retry policy, updates the connection state
     * and notifies other components about the connection.
     */
    @Override
    public final void onSuccess() {
        ConnectionManager.getInstance().retryPolicy.reset();
        ConnectionManager.getInstance().connecting = false;
        EventLogger.logEvent("GapConnection", "connection onSuccess");


        // Full sync is requested before the state becomes CONNECTED and before listeners are
        // notified.
        ConnectionManager.getInstance().setNeedsFullSync(true);
        Intent iconnect = new Intent();
        // The same action is broadcast on connection loss, so receivers have to read the
        // connection state rather than assume it is up.
        iconnect.setAction("MQTTISCONNECT");
        SmsApp.appContext.sendBroadcast(iconnect);

        ConnectionManager.getInstance().setConnectionState(ConnectionManager.clientIdentifier, ConnectionState.CONNECTED);
        ConnectionNotifier.notifyConnected();

    }

    /**
     * Called when MQTT connection attempt fails
     * <p>
     * Handling depends on the failure:
     * - Too many attempts: disconnect and fetch a new server address
     * - SSL/Socket errors: recreate the client and reconnect
     * - Reason code 4: disconnect and fetch a new server address
     * - Other errors: mark disconnected and reconnect
     *
     * @param e Exception containing failure details, can be null
     */
    @Override
    public final void onFailure(final Exception e) {
        ConnectionManager.getInstance().retryPolicy.recordFailure();
        // Cleared before any branch, so every path, including the early returns, leaves it false.
        ConnectionManager.getInstance().connecting = false;
        EventLogger.logEvent("GapConnection", "connection onFailure -> " + (e != null ? e.toString() : " NULL exception"));

        // Check if maximum reconnection attempts reached
        if (ConnectionManager.getInstance().reconnectAttempts > 5) {
            ConnectionManager.getInstance().setNeedsFullSync(true);

            // Disconnect current connection
            try {
                ConnectionManager.getInstance().disconnectClient(ConnectionManager.clientIdentifier);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Fetch new server address in background
            AppUtils.runInBackground(() -> fetchServerAddress());
            return;
        }

        // Handle SSL/Socket related errors
        if (e != null && (e instanceof SSLException || e instanceof SocketTimeoutException ||
                e instanceof SSLHandshakeException)) {
            try {
                EventLogger.logEvent("GapConnection", "JobReconnect : SSL Exception going to switch schema 1");
                // Disable full sync for SSL errors
                ConnectionManager.getInstance().setNeedsFullSync(false);
                // The client is recreated before reconnecting. If either step throws, the catch
                // returns without any further reconnect from here.
                ConnectionManager.createClient(ConnectionManager.clientIdentifier);
                ConnectionManager.getInstance().reconnect();
                return;
            } catch (Exception ex) {
                EventLogger.logEvent("GapConnection", "JobReconnect ex1 : " + ex.toString());
                ex.printStackTrace();
                return;
            }
        }

        // Handle MQTT-specific SSL handshake failures
        if (e != null && e instanceof MqttException && e.getCause() != null
                && e.getCause() instanceof SSLHandshakeException) {
            try {
                EventLogger.logEvent("GapConnection", "JobReconnect : SSL Exception going to switch schema 2");
                // Disable full sync for SSL handshake errors
                ConnectionManager.getInstance().setNeedsFullSync(false);
                ConnectionManager.createClient(ConnectionManager.clientIdentifier);
                ConnectionManager.getInstance().reconnect();
                return;
            } catch (Exception ex) {
                EventLogger.logEvent("GapConnection", "JobReconnect ex1 : " + ex.toString());
                ex.printStackTrace();
                return;
            }
        }

        // Handle unauthorized connection errors
        if (e != null && e instanceof MqttSecurityException
                && ((MqttSecurityException) e).getReasonCode() == 4) {
            EventLogger.logEvent("GapConnection", "JobReconnect : UnAut Exception call getserver address");
            // Disconnect and fetch new server address
            try {
                ConnectionManager.getInstance().disconnectClient(ConnectionManager.clientIdentifier);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Does the same call as fetchServerAddress, with 0.
            AppUtils.runInBackground(() -> fetchServerAddressFallback());
            return;
        }

        // Handle other connection failures with simple retry
        try {
            EventLogger.logEvent("GapConnection", "connection onFailure -> restart");
            // The state is set to DISCONNECTED before reconnecting. A reconnect failure is only
            // logged.
            ConnectionManager.getInstance().setConnectionState(ConnectionManager.clientIdentifier, ConnectionState.DISCONNECTED);
            ConnectionManager.getInstance().reconnect();
        } catch (Exception ex) {
            AppUtils.logError(ConnectionManager.class, "onFailure--");
        }
    }

    /**
     * Fetch server address for reconnection
     * Initiates server address retrieval service
     */
    private static void fetchServerAddress() {
        GetServerAddressNew.startGetServerAddress(SmsApp.appContext, 0);
    }

    /**
     * Fetch server address after an authorization failure
     */
    private static void fetchServerAddressFallback() {
        GetServerAddressNew.startGetServerAddress(SmsApp.appContext, 0);
    }
}

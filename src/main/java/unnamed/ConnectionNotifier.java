package unnamed;

/**
 * Tells the server, once the MQTT connection is up, that this user is online. Messages still pending are sent by
 * their persistent SendMessageJobs, which retry until the connection is back.
 */
public final class ConnectionNotifier {

    private ConnectionNotifier() {
    }

    public static void notifyConnected() {
        TopicSubscriber.sendOnlineStatus();
        // the connection's catch-up is these jobs: the shown messages may follow their views and likes again
        ConnectionManager.getInstance().setNeedsFullSync(false);
    }
}

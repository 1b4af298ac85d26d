package unnamed;

/**
 * The server connection changed state.
 */
public class ConnectionStateEvent {
    public ConnectionState state;

    public ConnectionStateEvent(ConnectionState state) {
        this.state = state;
    }
}

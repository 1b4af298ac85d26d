package unnamed;

/**
 * A command sent to the server whose answer is still awaited; MqttCommands.pendingIds keeps one per identifier.
 */
public class PendingRequest {
}

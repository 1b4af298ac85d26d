package unnamed;

/**
 * Result of a command sent over MQTT (MqttCommands, GroupApi). A failure goes to onFailure, which
 * hands it on to onError for the callers that name it so; each caller overrides the names it uses.
 */
public interface RequestCallback {
    default void onStart(RequestResult result) {
    }

    default void onSuccess(RequestResult result) {
    }

    default void onFailure(RequestResult result, Throwable error) {
        onError(result, error);
    }

    default void onError(RequestResult result, Throwable error) {
    }
}

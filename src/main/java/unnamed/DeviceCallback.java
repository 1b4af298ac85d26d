package unnamed;

/**
 * Result of a device or group settings request: the response body, or a failure. A failure goes
 * to onError, which hands it on to onFailure for the callers that name it so.
 */
public interface DeviceCallback {
    default void onSuccess(String body) {
    }

    default void onError() {
        onFailure();
    }

    default void onFailure() {
    }
}

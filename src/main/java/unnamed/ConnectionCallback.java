package unnamed;

/**
 * Callback interface for MQTT connection attempts
 */
public interface ConnectionCallback {

    /**
     * Called when the MQTT connection is established
     */
    void onSuccess();

    /**
     * Called when an MQTT connection attempt fails
     *
     * @param e Exception containing details about the connection failure, can be null
     */
    void onFailure(final Exception e);
}

package unnamed;

/**
 * Receives what a LinkResolver found for a link or identifier: the group, channel, service or user
 * object (null when none), the identifier asked for, the result code (200 on success), the
 * server's identifier and the message id the link pointed at (-1 when none).
 */
public interface KeyboardListener {
    void onDetectionResult(Object result, String username, int code, String identifier, long messageId);
}

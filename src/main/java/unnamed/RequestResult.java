package unnamed;

/**
 * What a RequestCallback is handed about the finished command; the senders pass none yet.
 */
public final class RequestResult {

    /** What the sender tells about the command; nothing while no sender passes details. */
    public final String getDetails() {
        return "";
    }
}

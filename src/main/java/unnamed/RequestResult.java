package unnamed;

/**
 * What a RequestCallback is handed about the finished command; the senders pass none yet.
 */
public final class RequestResult {
}

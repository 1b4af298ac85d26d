package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The messages waiting to be sent again, filled at start and emptied by the background service.
 */
public class MessageBuffer<T> extends ConcurrentLinkedQueue<T> {
}

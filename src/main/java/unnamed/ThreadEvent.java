package unnamed;

/**
 * A background task finished.
 */
public class ThreadEvent {
}

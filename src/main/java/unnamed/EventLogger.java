/*
 * Static shortcut that forwards an event name and its content to the DebugLogger singleton.
 */
package unnamed;

public final class EventLogger {
    public static void logEvent(String eventName, String content) {
        DebugLogger.getInstance().logEvent(eventName, content);
    }
}

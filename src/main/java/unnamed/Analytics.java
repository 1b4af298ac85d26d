package unnamed;

/**
 * Stand-in for the usage-analytics service, which is not rebuilt: its events go to the app's event log.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void track(String event, long value, boolean flag) {
        EventLogger.logEvent("Analytics", event + " " + value + " " + flag);
    }

    public static void logEvent(String event, long value, boolean flag) {
        track(event, value, flag);
    }
}

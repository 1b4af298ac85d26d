package unnamed;

/**
 * The log of the call signalling (msgCall sent and received), kept in the app's event log under "CallLogger".
 */
public final class CallLogger {
    private static final CallLogger instance = new CallLogger();

    public static CallLogger getInstance() {
        return instance;
    }

    public static void log(String title, String text) {
        EventLogger.logEvent("CallLogger", title + " " + text);
    }

    public void logCall(String title, String text) {
        log(title, text);
    }
}

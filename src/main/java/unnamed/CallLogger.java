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

    /** Starts the SIP service for a received msgCall; the account is saved once the service runs. */
    public static void startCall(ChatMessage msgCall) {
        CallLog.startCallService(msgCall);
    }

    public static void processCall(ChatMessage msgCall) {
        startCall(msgCall);
    }

    /** Clears the previous call's log before a new call's signalling is logged. */
    public static void reset() {
        CallLog.flushLog();
    }

    public void resetState() {
        reset();
    }
}

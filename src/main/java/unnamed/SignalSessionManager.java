package unnamed;

/**
 * Entry point of the end-to-end sessions; getInstance makes sure the session store is loaded.
 */
public final class SignalSessionManager {
    private static SignalSessionManager instance;

    public static synchronized SignalSessionManager getInstance() {
        if (instance == null) {
            KeyManager.getInstance();
            instance = new SignalSessionManager();
        }
        return instance;
    }
}

package unnamed;

/**
 * The first of DataManager's two stores: it opens the app's settings (Preferences) when DataManager is made.
 */
public final class PrimaryStore {
    public PrimaryStore() {
        Preferences.init();
    }
}

/*
 * Lazily builds one shared holder that owns a PrimaryStore and a SecondaryStore, created together
 * in the private constructor.
 */
package unnamed;

public final class DataManager {
    private final PrimaryStore firstStore;
    private final SecondaryStore secondStore;
    private static DataManager instance;

    public static DataManager getInstance() {
        // The first call creates the instance, and later calls return that same object.
        if (DataManager.instance == null) {
            DataManager.instance = new DataManager();
        }
        return DataManager.instance;
    }

    private DataManager() {
        firstStore = new PrimaryStore();
        secondStore = new SecondaryStore();
    }
}

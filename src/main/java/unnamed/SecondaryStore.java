package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * The second of DataManager's two stores: it opens the message database (SmsApp.dataManager) when DataManager is made.
 */
public final class SecondaryStore {
    public SecondaryStore() {
        AppUtils.ensureReady();
    }
}

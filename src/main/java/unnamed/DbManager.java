package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * The message store that the media files are filed in (AppUtils.runOnWorker).
 */
public final class DbManager {
    private DbManager() {
    }

    public static MessageDatabase studioDb() {
        if (SmsApp.dataManager == null) {
            SmsApp.dataManager = MessageDatabase.getInstance(SmsApp.appContext);
        }
        return SmsApp.dataManager;
    }
}

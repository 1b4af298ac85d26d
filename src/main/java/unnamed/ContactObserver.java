package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the phone book: any change marks the local contacts for a new sync, which
 * AppForegroundWatcher starts (ContactSyncLocal) when the app comes to the foreground.
 */
public final class ContactObserver extends ContentObserver {
    final ContactController owner;

    public ContactObserver(ContactController owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        Preferences.put("NEED_CONTACT_LOCAL_SYNC", true);
    }
}

package unnamed;

import android.os.IBinder;

/**
 * Keeps BrowserLauncher.session in step with the bound custom-tabs service.
 */
public final class BrowserSessionCallback {

    public final void onServiceConnected(IBinder service) {
        BrowserLauncher.session = service;
    }

    public final void onServiceDisconnected() {
        BrowserLauncher.session = null;
    }
}

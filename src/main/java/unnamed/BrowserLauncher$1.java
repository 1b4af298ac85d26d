package unnamed;

import android.os.IBinder;

/**
 * Keeps BrowserLauncher.session in step with the bound custom-tabs service.
 */
public final class BrowserLauncher$1 {

    public final void onServiceConnected(IBinder service) {
        BrowserLauncher.session = service;
    }

    public final void onServiceDisconnected() {
        BrowserLauncher.session = null;
    }
}

/*
 * Passes the Android service callbacks, without the component name, to BrowserSessionCallback, so
 * BrowserLauncher.session follows the binding.
 */
package unnamed;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Hands the custom-tabs service's binding and loss to BrowserSessionCallback.
 */
public final class BrowserServiceConnection extends BrowserConnection {
    /**
     * Set once in the constructor; both callbacks go to it.
     */
    private final BrowserSessionCallback callback;

    public BrowserServiceConnection(BrowserSessionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        callback.onServiceConnected(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        callback.onServiceDisconnected();
    }
}

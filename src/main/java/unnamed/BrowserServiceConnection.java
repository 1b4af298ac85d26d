package unnamed;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Hands the custom-tabs service's binding and loss to BrowserLauncher$1.
 */
public final class BrowserServiceConnection extends BrowserConnection {
    private final BrowserLauncher$1 callback;

    public BrowserServiceConnection(BrowserLauncher$1 callback) {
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

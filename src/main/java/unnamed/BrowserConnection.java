package unnamed;

import android.content.ServiceConnection;

/**
 * The connection MainActivity binds the browser's custom-tabs service with.
 */
public abstract class BrowserConnection implements ServiceConnection {
}

package unnamed;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the PooledResource registrations made on it; a PooledResource that closes removes itself.
 * Once the pool is closed it takes no more changes.
 */
public final class ResourcePool implements Closeable {
    final Object lock = new Object();
    final List<PooledResource> registrations = new ArrayList<>();
    private boolean closed;

    void ensureOpen() {
        if (closed)
            throw new IllegalStateException("Object already closed");
    }

    @Override
    public void close() {
        synchronized (lock) {
            closed = true;
            registrations.clear();
        }
    }
}

/*
 * A handle whose first close removes it from its pool's registrations and drops its pool and
 * release references; the released flag, checked under the handle's own lock, makes later closes
 * do nothing.
 */
package unnamed;

import java.io.Closeable;

public final class PooledResource implements Closeable {
    private final Object lock = new Object();
    private ResourcePool pool;
    private Runnable releaseAction;
    private boolean released;

    PooledResource(ResourcePool pool, Runnable releaseAction) {
        this.pool = pool;
        this.releaseAction = releaseAction;
    }

    @Override
    public final void close() {
        synchronized (this.lock) {
            if (!this.released) {
                this.released = true;
                ResourcePool event = this.pool;
                // The handle's lock is taken first, then the pool's.
                synchronized (event.lock) {
                    event.ensureOpen();
                    event.registrations.remove(this);
                }
                this.pool = null;
                this.releaseAction = null;
            }
        }
    }

}

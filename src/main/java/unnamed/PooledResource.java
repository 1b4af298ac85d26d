package unnamed;

import java.io.Closeable;

public final class PooledResource implements Closeable {
    private Object lock;
    private ResourcePool pool;
    private Runnable releaseAction;
    private boolean released;

    @Override
    public final void close() {
        synchronized (this.lock) {
            if (!this.released) {
                this.released = true;
                ResourcePool event = this.pool;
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

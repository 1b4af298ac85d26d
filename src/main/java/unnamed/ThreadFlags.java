/*
 * Flag holder with a public enabled switch and a private locked field. The byte constructor sets
 * locked; the per-thread default instance leaves it false.
 */
package unnamed;

public final class ThreadFlags extends FlagHolder {

    public boolean enabled = true;
    private boolean locked;
    private static final ThreadLocal<ThreadFlags> perThread = new ThreadLocal() {
        @Override
        protected final Object initialValue() {
            return new ThreadFlags();
        }
    };

    private ThreadFlags() {

    }

    public ThreadFlags(byte b) {
        locked = true;
    }
}

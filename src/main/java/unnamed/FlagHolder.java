/*
 * Base type that gives each subclass a public boolean flag. It also holds a private per-thread
 * ThreadFlags, created through the byte constructor, which marks it locked.
 */
package unnamed;

public class FlagHolder {

    public boolean flag = false;

    private static final ThreadLocal<ThreadFlags> perThreadState = new ThreadLocal<ThreadFlags>() {
        @Override
        protected final ThreadFlags initialValue() {
            return new ThreadFlags((byte) 0);
        }
    };
}

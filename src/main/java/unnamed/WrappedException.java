/*
 * Unchecked exception that holds any Throwable as its cause, so checked exceptions can be thrown
 * without being declared.
 */
package unnamed;

public final class WrappedException extends RuntimeException {
    public WrappedException(final Throwable t) {
        super(t);
    }
}

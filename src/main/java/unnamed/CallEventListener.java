/*
 * Callback that receives a CallEvent and returns a boolean result.
 */
package unnamed;

public interface CallEventListener {
    boolean onEvent (CallEvent event);
}

/*
 * Declares the start, stop and release callbacks that implementers receive.
 */
package unnamed;

public interface LifecycleListener {

    void onStart();

    void onStop();

    void onRelease();
}

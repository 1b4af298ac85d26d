/*
 * Declares one no-argument callback, onUpdate, for objects that can be asked to refresh.
 */
package unnamed;

public interface Refreshable {
    public void onUpdate();
}

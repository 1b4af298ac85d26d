package unnamed;

/**
 * Categories were switched on or off.
 */
public class CategoryEnabledEvent {
    public boolean enabled;
    public boolean refreshPinned;

    public CategoryEnabledEvent(boolean enabled, boolean refreshPinned) {
        this.enabled = enabled;
        this.refreshPinned = refreshPinned;
    }
}

package unnamed;

/**
 * The number of selected items changed.
 */
public class CountChangedEvent {
    public int count;

    public CountChangedEvent(int count) {
        this.count = count;
    }
}

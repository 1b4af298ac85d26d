/*
 * Holds one flag, finished, which subscribers read directly.
 */
package unnamed;

/**
 * Contact sync progressed.
 */
public class ContactUpdateEvent {
    public boolean finished;

    public ContactUpdateEvent(boolean finished) {
        this.finished = finished;
    }
}

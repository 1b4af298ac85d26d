package unnamed;

/**
 * The recording time to show.
 */
public class RecordTimeEvent {
    public String time;

    public RecordTimeEvent(String time) {
        this.time = time;
    }
}

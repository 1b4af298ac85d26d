package unnamed;

/**
 * The number of audio files now selected.
 */
public class AudioSelectionChangedEvent {
    public int count;

    public AudioSelectionChangedEvent(int count) {
        this.count = count;
    }
}

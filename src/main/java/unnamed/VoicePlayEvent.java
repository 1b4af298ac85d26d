package unnamed;

/**
 * A voice message started playing.
 */
public class VoicePlayEvent {
    public int downloadId;

    public VoicePlayEvent(int downloadId) {
        this.downloadId = downloadId;
    }
}

package unnamed;

/**
 * One video conversion: the source file, the file it writes, the height it is made for and the
 * rotation to record; done and failed tell how it ended.
 */
public final class ConversionTask {
    public final String source;
    public final String destination;
    public final int height;
    public final int rotation;
    public volatile boolean done;
    public volatile boolean failed;

    public ConversionTask(String source, String destination, int height, int rotation) {
        this.source = source;
        this.destination = destination;
        this.height = height;
        this.rotation = rotation;
    }
}

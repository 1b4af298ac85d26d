package unnamed;

/**
 * The camera saved a photo.
 */
public class PhotoTakenEvent {
    public String path;

    public PhotoTakenEvent(String path) {
        this.path = path;
    }
}

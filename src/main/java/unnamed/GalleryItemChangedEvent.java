package unnamed;

/**
 * A gallery item changed.
 */
public class GalleryItemChangedEvent {
    public MediaItem2 item;

    public GalleryItemChangedEvent(MediaItem2 item) {
        this.item = item;
    }
}

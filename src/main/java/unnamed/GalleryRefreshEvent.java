package unnamed;

/**
 * The gallery must be reloaded.
 */
public class GalleryRefreshEvent {
    public GalleryRefreshEvent() {
    }
}

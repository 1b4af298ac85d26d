package unnamed;

/**
 * Holds the window the camera preview of a video call is drawn in.
 */
public final class VideoPreviewHolder {
    public Object previewWindow;
}

package unnamed;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera for the code scanner: shows its preview, hands out single preview frames, and
 * knows the scan box both on screen (getFrameRect) and in preview pixels (getPreviewFrameRect).
 */
public final class ScannerCameraManager {
    private final int frameWidth;
    private final int frameHeight;
    private Camera camera;
    private Rect frameRect;
    private Rect previewFrameRect;
    private int viewWidth;
    private int viewHeight;

    public ScannerCameraManager(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /** Opens the camera on the surface, turned for portrait; false when there is no camera. */
    public boolean open(SurfaceHolder holder, int width, int height) {
        try {
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            viewWidth = width;
            viewHeight = height;
            frameRect = null;
            previewFrameRect = null;
            camera.startPreview();
            return true;
        } catch (IOException | RuntimeException e) {
            close();
            return false;
        }
    }

    public void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The next preview frame goes to the callback, once. */
    public void requestFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** The scan box in the middle of the view, at most the size the caller asked for. */
    public synchronized Rect getFrameRect() {
        if (frameRect == null && viewWidth > 0) {
            int width = Math.min(frameWidth, viewWidth);
            int height = Math.min(frameHeight, viewHeight);
            int left = (viewWidth - width) / 2;
            int top = (viewHeight - height) / 2;
            frameRect = new Rect(left, top, left + width, top + height);
        }
        return frameRect;
    }

    /** The scan box in the camera's own (landscape) preview pixels. */
    public synchronized Rect getPreviewFrameRect() {
        Rect frame = getFrameRect();
        if (previewFrameRect == null && frame != null && camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewFrameRect = new Rect(frame.top * size.width / viewHeight, frame.left * size.height / viewWidth,
                    frame.bottom * size.width / viewHeight, frame.right * size.height / viewWidth);
        }
        return previewFrameRect;
    }

    public Camera.Size getPreviewSize() {
        return camera.getParameters().getPreviewSize();
    }
}

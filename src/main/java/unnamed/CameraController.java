package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelbenix.messenger.view.camera.CameraSession;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plain stand-in for the camera device: a camera is a device, and under Robolectric there is none.
 * It opens and closes sessions and, on takePicture, writes a plain grey picture to the given file
 * so that the capture flow runs on.
 */
public final class CameraController {
    private static final CameraController instance = new CameraController();

    public static CameraController getInstance() {
        return instance;
    }

    /** A back and a front camera. */
    public int getCameraCount() {
        return 2;
    }

    public CameraSession openSession(boolean frontFace) {
        return new CameraSession(frontFace);
    }

    public void closeSession(CameraSession session, Runnable afterClosed) {
        if (afterClosed != null)
            AppUtils.runOnUiThread(afterClosed);
    }

    public void restartSession(CameraSession session) {
    }

    /**
     * Returns whether the capture started; callback then runs on the UI thread once the file is
     * written.
     */
    public boolean takePicture(File file, CameraSession session, Runnable callback) {
        if (file == null || session == null)
            return false;
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
        AppUtils.runOnUiThread(callback);
        return true;
    }
}

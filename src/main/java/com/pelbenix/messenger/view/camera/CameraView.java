package com.pelbenix.messenger.view.camera;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import unnamed.CameraController;

/**
 * Plain stand-in for the camera preview: a camera is a device, and under Robolectric there is none.
 * It shows a dark area where the preview would be and keeps the session state (facing side, flash
 * mode) that CameraFragment and CameraController work with.
 */
public class CameraView extends FrameLayout {
    public boolean isInitialized;
    public boolean isFrontCamera;
    public CameraSession session;

    public CameraView(Context context, boolean frontFace) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        isFrontCamera = frontFace;
        reconfigure();
    }

    public static boolean hasMultipleCameras() {
        return CameraController.getInstance().getCameraCount() > 1;
    }

    /**
     * Opens a session on the side isFrontCamera names.
     */
    public void reconfigure() {
        session = CameraController.getInstance().openSession(isFrontCamera);
        isInitialized = true;
    }

    public CameraSession getCameraSession() {
        return session;
    }
}

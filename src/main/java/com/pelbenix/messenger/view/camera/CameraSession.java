package com.pelbenix.messenger.view.camera;

import android.hardware.Camera;

import java.util.Arrays;
import java.util.List;

/**
 * One open camera as CameraView and CameraController see it: which side it faces and its flash
 * mode. The back camera offers off, on and auto; the front one has no flash.
 */
public class CameraSession {
    public final boolean isFrontFace;
    public String currentFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    private final List<String> flashModes;

    public CameraSession(boolean isFrontFace) {
        this.isFrontFace = isFrontFace;
        flashModes = isFrontFace ? Arrays.asList(Camera.Parameters.FLASH_MODE_OFF)
                : Arrays.asList(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO);
    }

    /**
     * The mode after the current one, wrapping round; the current one itself when it is the only one.
     */
    public String getNextFlashMode() {
        int index = flashModes.indexOf(currentFlashMode);
        return flashModes.get((index + 1) % flashModes.size());
    }

    public void setCurrentFlashMode(String mode) {
        currentFlashMode = mode;
    }
}

package org.linphone.mediastream;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * what the device's CPU and camera allow.
 */
public final class Version {
    private Version() {
    }

    public static List<String> getCpuAbis() {
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }

    /** Video needs a camera. */
    public static boolean isVideoCapable() {
        return android.hardware.Camera.getNumberOfCameras() > 0;
    }
}

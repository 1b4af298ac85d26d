package unnamed;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneNatPolicy;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

/**
 * The SIP settings of the running core (registration, port, NAT policy) and whether a camera is
 * there for video calls.
 */
public final class CameraState {
    private static final CameraState instance = new CameraState();
    private static boolean cameraReady;
    static int port;
    boolean registerEnabled;
    boolean publishEnabled;

    public static CameraState getInstance() {
        return instance;
    }

    public static LinphoneCore getCore() {
        return LinphoneManager.getCore();
    }

    public static LinphoneNatPolicy createNatPolicy() {
        return new LinphoneNatPolicy();
    }

    /** The account creator's XML-RPC server; the app creates accounts on its own server, so none. */
    public String getXmlRpcUrl() {
        return "";
    }

    public void applyRegistration(boolean register, boolean publish) {
        registerEnabled = register;
        publishEnabled = publish;
    }

    public static void setPort(int sipPort) {
        port = sipPort;
    }

    public static void refresh() {
        cameraReady = AndroidCameraConfiguration.retrieveCameras().length > 0;
    }

    public static boolean isCameraReady() {
        return cameraReady;
    }

    /** A boolean setting of the app's resources, such as R.bool.pref_disable_internal_calls. */
    public boolean getBoolean(int resId) {
        return LinphoneService.getInstance().getResources().getBoolean(resId);
    }
}

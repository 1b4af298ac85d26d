/*
 * Starts an outgoing call through the Linphone core. placeCall builds fresh call params and tags
 * them with the local user's id in an X-Userid header. It then lets CallParamsManager apply its
 * mode settings, narrows video and low bandwidth, and sends the invite. The order matters because
 * the video check reads what applyParams left in the params.
 */
package unnamed;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.mediastream.Log;

public final class CallLauncher {

    private static CallLauncher instance;

    private CallLauncher() {}

    public static final synchronized CallLauncher getInstance() {
        if (instance == null) instance = new CallLauncher();
        return instance;
    }

    public static void placeCall(LinphoneAddress address,
                                 boolean requestedVideo,
                                 boolean lowBandwidth) throws LinphoneCoreException {
        LinphoneCore core = LinphoneManager.getCore();
        LinphoneCallParams params = core.createCallParams(null);
        params.addCustomHeader("X-Userid", String.valueOf(ContactController.getInstance().getMyContact().userId));

        CallParamsManager.getInstance().applyParams(params);

        // Video stays on only when the caller asked for it and applyParams left it enabled, so
        // under mode 2 it is off even if requested.
        if (!requestedVideo || !params.getVideoEnabled()) {
            params.setVideoEnabled(false);
        } else {
            params.setVideoEnabled(true);
        }
        if (lowBandwidth) {
            params.enableLowBandwidth(true);
            Log.d("Low bandwidth enabled in call params");
        }
        core.inviteAddressWithParams(address, params);
    }

}

package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Log;

/**
 * Owns the SIP core while LinphoneService runs, and places, ends and routes calls on it.
 */
public final class LinphoneManager {
    private static LinphoneManager instance;
    public static boolean speakerEnabled;
    public final LinphoneCore core = new LinphoneCore();
    public final CameraState preferences = CameraState.getInstance();
    private final Context context;

    private LinphoneManager(Context context) {
        this.context = context;
    }

    public static synchronized LinphoneManager createAndStart(Context context) {
        if (instance == null) {
            instance = new LinphoneManager(context);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.terminateCall();
            instance = null;
        }
    }

    public static synchronized LinphoneManager getInstance() {
        return instance;
    }

    /** The core, or null when the service does not run (NetworkChangeReceiver tests for null). */
    public static LinphoneCore getCore() {
        return findCore();
    }

    /** The core, or null when the service does not run. */
    public static LinphoneCore findCore() {
        LinphoneManager manager = getInstance();
        return manager == null ? null : manager.core;
    }

    public static LinphoneCore getCoreIfReady() {
        return findCore();
    }

    public static LinphoneManager getCallManager() {
        return getInstance();
    }

    public LinphoneCall getCurrentCall() {
        return core.getCurrentCall();
    }

    public void terminateCall() {
        LinphoneCall call = core.getCurrentCall();
        if (call != null) {
            core.terminateCall(call);
        }
    }

    public void endCall() {
        terminateCall();
        setAudioRouting(false);
    }

    /** Asks the current call to go on with low-bandwidth settings. */
    public void retryLowBandwidth() {
        LinphoneCall call = core.getCurrentCall();
        if (call != null) {
            LinphoneCallParams params = core.createCallParams(call);
            params.enableLowBandwidth(true);
            core.updateCall(call, params);
        }
    }

    /** Sends the call's sound to the speaker (true) or the earpiece (false). */
    public void setAudioRouting(boolean speaker) {
        speakerEnabled = speaker;
        core.enableSpeaker(speaker);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speaker);
        }
    }

    /** Places a voice call to the address, through the default proxy when there is one. */
    public void startCall(SipAddress address) {
        String to = address.getText().toString();
        LinphoneProxyConfig proxy = core.getDefaultProxyConfig();
        if (proxy != null) {
            to = proxy.normalizePhoneNumber(to);
        }
        try {
            LinphoneAddress lAddress = core.interpretUrl(to);
            lAddress.setDisplayName(address.getDisplayedName());
            if (core.isNetworkReachable()) {
                CallLauncher.placeCall(lAddress, false, !NetworkUtils.isWifiConnected(context));
            }
        } catch (LinphoneCoreException e) {
            Log.e(e);
        }
    }
}

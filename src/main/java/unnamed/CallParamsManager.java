/*
 * Holds one call mode in a lazily created singleton and writes that mode's settings onto Linphone
 * call params; new calls and updated calls go through the same applyParams path.
 */
package unnamed;

import org.linphone.core.LinphoneCallParams;

public final class CallParamsManager {

    private static CallParamsManager instance;
    private int mode = 0;
    private CallParamsManager () {}

    public static final synchronized CallParamsManager getInstance() {
        if (instance == null) instance = new CallParamsManager();
        return instance;
    }

    /**
     * With mode 2 video is switched off and audio bandwidth set to 40; any other mode, including
     * the default 0, switches video on and sets audio bandwidth to 0. A null params object is
     * ignored.
     */
    public final void applyParams(LinphoneCallParams params) {
        if (params == null) return;
        if (!isVideoAllowed()) {
            params.setVideoEnabled(false);
            params.setAudioBandwidth(40);
        } else {
            params.setVideoEnabled(true);
            params.setAudioBandwidth(0);
        }
    }

    /** The params of a call being updated get the same mode settings as a new call's. */
    public final void updateParams(LinphoneCallParams params) {
        applyParams(params);
    }

    private boolean isVideoAllowed() {
        return mode != 2;
    }



}

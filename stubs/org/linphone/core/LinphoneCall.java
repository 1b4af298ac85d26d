package org.linphone.core;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * a call of the core, with its remote address and settings.
 */
public class LinphoneCall {
    private final LinphoneAddress remoteAddress;
    LinphoneCallParams params;

    LinphoneCall(LinphoneAddress remoteAddress, LinphoneCallParams params) {
        this.remoteAddress = remoteAddress;
        this.params = params == null ? new LinphoneCallParams() : params;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return params.copy();
    }

    public LinphoneCallParams getRemoteParams() {
        return params;
    }
}

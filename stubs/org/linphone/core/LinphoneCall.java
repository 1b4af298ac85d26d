package org.linphone.core;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * a call of the core, with its remote address, settings and state.
 */
public class LinphoneCall {
    public enum State {
        OutgoingInit, IncomingReceived, Connected, CallEnd, Error
    }

    private final LinphoneAddress remoteAddress;
    LinphoneCallParams params;
    State state;
    /** The other end's call when both ends are cores of this process. */
    LinphoneCall peer;
    /** The core that holds this call, told of its state changes. */
    LinphoneCore core;
    /** Whether the other end placed this call, and when the call was answered (0 while not). */
    boolean incoming;
    long connectedAt;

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

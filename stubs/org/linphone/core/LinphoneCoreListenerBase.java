package org.linphone.core;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * the base of listeners of the core's events; the stand-in core raises the call states.
 */
public class LinphoneCoreListenerBase {
    public void callState(LinphoneCore core, LinphoneCall call, LinphoneCall.State state, String message) {
    }
}

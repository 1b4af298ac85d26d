package org.linphone.core;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * holds the core's settings and its one current call; no SIP message is sent and no media flows.
 * The SIP server is played in this process: a core's accounts (proxy configs) are registered by
 * their address, an invite to a registered address reaches that core as an incoming call, and
 * accepting it connects both ends; ending it on one end (hang-up or decline) ends it on the other,
 * as a BYE or a decline would, and an answered call's end is reported to the app's server (callReports). A call to an address nobody registered fails (Error), as a server
 * answers that it can't reach it.
 */
public class LinphoneCore {
    private static final Map<String, LinphoneCore> registered = new HashMap<>();

    /** Where the SIP server reports an answered call once it ends (the app's server, which notes the call's length). */
    public interface CallReports {
        void callEnded(String callerUserId, String callee, long seconds);
    }

    public static CallReports callReports;

    public enum MediaEncryption {
        None, SRTP, ZRTP, DTLS
    }

    private final List<LinphoneCoreListenerBase> listeners = new ArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<LinphoneAuthInfo> authInfos = new ArrayList<>();
    private LinphoneCall currentCall;
    private boolean micMuted;
    private boolean speakerEnabled;
    private boolean videoCapture;
    private boolean videoDisplay;
    private int videoDevice;
    private int downloadBandwidth;
    private int uploadBandwidth;
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private LinphoneNatPolicy natPolicy;
    private Object previewWindow;
    private boolean sipInfoForDtmfs;
    private boolean rfc2833ForDtmfs = true;
    private boolean networkReachable = true;

    public String getVersion() {
        return "stand-in";
    }

    public void addListener(LinphoneCoreListenerBase listener) {
        listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListenerBase listener) {
        listeners.remove(listener);
    }

    public LinphoneCallParams createCallParams(LinphoneCall call) {
        return call == null ? new LinphoneCallParams() : call.getCurrentParamsCopy();
    }

    /** A bare user or number takes the default proxy's domain, as the SIP library does. */
    public LinphoneAddress interpretUrl(String url) throws LinphoneCoreException {
        LinphoneProxyConfig proxy = getDefaultProxyConfig();
        if (url != null && !url.contains("@") && proxy != null) {
            return new LinphoneAddress(url.startsWith("sip:") ? url.substring(4) : url, LinphoneAddress.parse(proxy.getIdentity()).getDomain());
        }
        return LinphoneAddress.parse(url);
    }

    public LinphoneCall inviteAddressWithParams(LinphoneAddress to, LinphoneCallParams params) throws LinphoneCoreException {
        if (!networkReachable) {
            throw new LinphoneCoreException("Network unreachable");
        }
        currentCall = new LinphoneCall(to, params);
        currentCall.core = this;
        changeState(currentCall, LinphoneCall.State.OutgoingInit);
        LinphoneCore callee;
        synchronized (registered) {
            callee = registered.get(to.asStringUriOnly());
        }
        LinphoneProxyConfig own = getDefaultProxyConfig();
        if (callee != null && callee != this && own != null) {
            LinphoneCall incoming = new LinphoneCall(LinphoneAddress.parse(own.getIdentity()), params);
            incoming.peer = currentCall;
            incoming.incoming = true;
            incoming.core = callee;
            currentCall.peer = incoming;
            callee.currentCall = incoming;
            callee.changeState(incoming, LinphoneCall.State.IncomingReceived);
        } else {
            LinphoneCall failed = currentCall;
            currentCall = null;
            changeState(failed, LinphoneCall.State.Error);
        }
        return currentCall;
    }

    private void changeState(LinphoneCall call, LinphoneCall.State state) {
        call.state = state;
        for (LinphoneCoreListenerBase listener : new ArrayList<>(listeners)) {
            listener.callState(this, call, state, state.name());
        }
    }

    public void acceptCall(LinphoneCall call) throws LinphoneCoreException {
        if (call == null) {
            throw new LinphoneCoreException("No call to accept");
        }
        currentCall = call;
        changeState(call, LinphoneCall.State.Connected);
        if (call.peer != null) {
            // the caller's stack hears the answer (200 OK) and reports its call connected too
            call.connectedAt = call.peer.connectedAt = SystemClock.elapsedRealtime();
            call.peer.core.changeState(call.peer, LinphoneCall.State.Connected);
        }
    }

    public void acceptCallUpdate(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        if (call == null) {
            throw new LinphoneCoreException("No call to update");
        }
        if (params != null) {
            call.params = params;
        }
    }

    public int updateCall(LinphoneCall call, LinphoneCallParams params) {
        if (call == null) {
            return -1;
        }
        if (params != null) {
            call.params = params;
        }
        return 0;
    }

    public void terminateCall(LinphoneCall call) {
        if (call == currentCall) {
            currentCall = null;
            changeState(call, LinphoneCall.State.CallEnd);
            LinphoneCall other = call.peer;
            if (other != null && other.core.currentCall == other) {
                // the other end hears the BYE (or the decline of a call still ringing) and ends too
                other.core.currentCall = null;
                other.core.changeState(other, LinphoneCall.State.CallEnd);
                // the caller's X-Userid header names its user to the app's server
                LinphoneCall outgoing = call.incoming ? other : call;
                if (call.connectedAt > 0 && callReports != null) {
                    callReports.callEnded(outgoing.params.getCustomHeader("X-Userid"), outgoing.getRemoteAddress().getUserName(),
                            (SystemClock.elapsedRealtime() - call.connectedAt) / 1000);
                }
            }
        }
    }

    public LinphoneCall getCurrentCall() {
        return currentCall;
    }

    public boolean isInComingInvitePending() {
        return currentCall != null && currentCall.state == LinphoneCall.State.IncomingReceived;
    }

    public void muteMic(boolean muted) {
        micMuted = muted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void enableVideo(boolean capture, boolean display) {
        videoCapture = capture;
        videoDisplay = display;
    }

    public int getVideoDevice() {
        return videoDevice;
    }

    public void setVideoDevice(int device) {
        videoDevice = device;
    }

    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    public void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public void addProxyConfig(LinphoneProxyConfig config) {
        proxyConfigs.add(config);
        synchronized (registered) {
            registered.put(config.getIdentity(), this);
        }
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return proxyConfigs.isEmpty() ? null : proxyConfigs.get(0);
    }

    public void clearProxyConfigs() {
        synchronized (registered) {
            registered.values().removeIf(core -> core == this);
        }
        proxyConfigs.clear();
    }

    public void addAuthInfo(LinphoneAuthInfo info) {
        authInfos.add(info);
    }

    public void clearAuthInfos() {
        authInfos.clear();
    }

    public void setDownloadBandwidth(int bandwidth) {
        downloadBandwidth = bandwidth;
    }

    public void setUploadBandwidth(int bandwidth) {
        uploadBandwidth = bandwidth;
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }

    public void setNatPolicy(LinphoneNatPolicy policy) {
        natPolicy = policy;
    }

    public LinphoneNatPolicy getNatPolicy() {
        return natPolicy;
    }

    public void setUseSipInfoForDtmfs(boolean use) {
        sipInfoForDtmfs = use;
    }

    public void setUseRfc2833ForDtmfs(boolean use) {
        rfc2833ForDtmfs = use;
    }
}

package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * the settings of a call.
 */
public class LinphoneCallParams {
    private final Map<String, String> customHeaders = new HashMap<>();
    private boolean videoEnabled;
    private boolean lowBandwidth;
    private int audioBandwidth;

    LinphoneCallParams copy() {
        LinphoneCallParams copy = new LinphoneCallParams();
        copy.customHeaders.putAll(customHeaders);
        copy.videoEnabled = videoEnabled;
        copy.lowBandwidth = lowBandwidth;
        copy.audioBandwidth = audioBandwidth;
        return copy;
    }

    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public String getCustomHeader(String name) {
        return customHeaders.get(name);
    }

    public void enableLowBandwidth(boolean enable) {
        lowBandwidth = enable;
    }

    public boolean isLowBandwidthEnabled() {
        return lowBandwidth;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
    }

    public void setAudioBandwidth(int bandwidth) {
        audioBandwidth = bandwidth;
    }

    public int getAudioBandwidth() {
        return audioBandwidth;
    }
}

package org.linphone.core;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * the NAT traversal settings.
 */
public class LinphoneNatPolicy {
    private String stunServer;
    private boolean stun;
    private boolean ice;
    private boolean turn;

    public void setStunServer(String server) {
        stunServer = server;
    }

    public String getStunServer() {
        return stunServer;
    }

    public void enableStun(boolean enable) {
        stun = enable;
    }

    public boolean stunEnabled() {
        return stun;
    }

    public void enableIce(boolean enable) {
        ice = enable;
    }

    public boolean iceEnabled() {
        return ice;
    }

    public void enableTurn(boolean enable) {
        turn = enable;
    }

    public boolean turnEnabled() {
        return turn;
    }
}

package org.linphone.core;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * an account's credentials, which the core keeps for its registrations.
 */
public class LinphoneAuthInfo {
    private final String username;
    private final String userId;
    private final String password;
    private final String domain;

    LinphoneAuthInfo(String username, String userId, String password, String domain) {
        this.username = username;
        this.userId = userId;
        this.password = password;
        this.domain = domain;
    }
}

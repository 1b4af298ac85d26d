package org.linphone.core;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * holds the account being created (user name, password, ha1) for the core.
 */
public class LinphoneAccountCreator {
    private final LinphoneCore core;
    private final String url;
    private String username;
    private String password;
    private String ha1;

    LinphoneAccountCreator(LinphoneCore core, String url) {
        this.core = core;
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setHa1(String ha1) {
        this.ha1 = ha1;
    }

    public String getHa1() {
        return ha1;
    }
}

package org.linphone.core;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * the account's proxy settings.
 */
public class LinphoneProxyConfig {
    private final String identity;
    private String proxy;

    public LinphoneProxyConfig(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    /** A phone number loses its separators (spaces, dashes, dots, brackets); anything else is kept. */
    public String normalizePhoneNumber(String number) {
        if (number == null || !number.matches("[+0-9 ().-]+")) {
            return number;
        }
        return number.replaceAll("[ ().-]", "");
    }
}

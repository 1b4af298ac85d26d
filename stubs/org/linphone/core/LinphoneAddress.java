package org.linphone.core;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * a SIP address "sip:user@domain" with a display name.
 */
public class LinphoneAddress {
    public enum TransportType {
        LinphoneTransportUdp, LinphoneTransportTcp, LinphoneTransportTls
    }

    private final String userName;
    private final String domain;
    private String displayName;
    private TransportType transport;

    LinphoneAddress(String userName, String domain) {
        this.userName = userName;
        this.domain = domain;
    }

    /** Parses "sip:user@domain" or a server's "sip:domain" (the "sip:" prefix optional). */
    static LinphoneAddress parse(String uri) throws LinphoneCoreException {
        String rest = uri == null ? "" : uri.trim();
        if (rest.startsWith("sip:")) {
            rest = rest.substring(4);
        }
        int at = rest.indexOf('@');
        if (at < 0 && !rest.isEmpty()) {
            return new LinphoneAddress(null, rest);
        }
        if (at <= 0 || at == rest.length() - 1) {
            throw new LinphoneCoreException("Cannot parse address " + uri);
        }
        return new LinphoneAddress(rest.substring(0, at), rest.substring(at + 1));
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public String asStringUriOnly() {
        return "sip:" + (userName == null ? "" : userName + "@") + domain
                + (transport == null ? "" : ";transport=" + transport.name().substring(17).toLowerCase());
    }

    @Override
    public String toString() {
        return displayName == null ? asStringUriOnly() : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }
}

/*
 * Builds a SIP identity from username and domain, points a proxy config at the given proxy or else
 * the domain, and hands both the credentials and the config to the core. Callers fill in the
 * public fields before calling save(), which reads them all at that moment.
 */
package unnamed;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;

/**
 * The SIP account CallLog.saveSipAccount fills in; save() registers it with the core as its proxy.
 */
public final class SipAccount {
    private final LinphoneCore core;
    public String username;
    public String domain;
    public String userId;
    public String password;
    public String proxy;
    public boolean outboundProxyEnabled;
    public int avpfInterval;
    public LinphoneAddress.TransportType transport;

    public SipAccount(LinphoneCore core) {
        this.core = core;
    }

    /** Throws when user and domain make no valid SIP address. */
    public void save() throws LinphoneCoreException {
        LinphoneCoreFactory factory = LinphoneCoreFactory.instance();
        LinphoneAddress identity = factory.createLinphoneAddress("sip:" + username + "@" + domain);
        LinphoneProxyConfig config = new LinphoneProxyConfig(identity.asStringUriOnly());
        // With no proxy set, the domain serves as the proxy: user u at domain d.org gets
        // sip:d.org.
        LinphoneAddress proxyAddress = factory.createLinphoneAddress(proxy != null ? proxy : "sip:" + domain);
        // The transport is set only on the proxy address, never on the identity.
        if (transport != null) {
            proxyAddress.setTransport(transport);
        }
        config.setProxy(proxyAddress.asStringUriOnly());
        // The credentials are added before the proxy config, so the core already holds them when
        // the config arrives.
        core.addAuthInfo(factory.createAuthInfo(username, userId, password, null, null, domain));
        core.addProxyConfig(config);
    }
}

package org.linphone.core;

/**
 * Stand-in for the Linphone SIP library (no registry serves it; a SIP stack and its audio/video
 * device are not rebuilt here): 
 * makes addresses and account creators.
 */
public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public LinphoneAccountCreator createAccountCreator(LinphoneCore core, String url) {
        return new LinphoneAccountCreator(core, url);
    }

    public LinphoneAddress createLinphoneAddress(String uri) throws LinphoneCoreException {
        return LinphoneAddress.parse(uri);
    }

    public LinphoneAuthInfo createAuthInfo(String username, String userId, String password, String ha1, String realm, String domain) {
        return new LinphoneAuthInfo(username, userId, password, domain);
    }
}

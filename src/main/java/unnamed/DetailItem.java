package unnamed;

/**
 * One active session of the account (GET of the sessions list, MessageParser.fillActiveSessions).
 */
public class DetailItem {
    public String sessionId;
    public String appVersion;
    public String deviceName;
    public String lastAccess;
    public String lastIp;
}

package unnamed;

/**
 * A QR code scanned for a bot message.
 */
public class ScanResultEvent {
    public long serverId;
    public String result;
}

package unnamed;

/**
 * A barcode scanned for a bot message.
 */
public class BarcodeScanEvent {
    public long serverId;
    public String result;
}

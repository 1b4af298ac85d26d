package unnamed;

/**
 * A stored link preview as AppUtils.prepareMessage reads it (MessageDatabase.getOpenGraphData).
 */
public class OpenGraphData {
    public String title;
    public String description;
    public String imageUrl;
    public String favicon;
}

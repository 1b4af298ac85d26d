package unnamed;

import java.io.Serializable;

/**
 * One market entry: its visible title and description, the image shown for it and the page it
 * links to. Passed whole to the details screen as a Serializable argument.
 */
public class MarketDetailsModel implements Serializable {
    public String title;
    public String description;
    public String imageUrl;
    public String link;
}

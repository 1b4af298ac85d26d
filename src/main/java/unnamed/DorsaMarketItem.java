package unnamed;

/**
 * A market entry of the built-in catalogue: title, description, image URL and page link.
 */
public class DorsaMarketItem extends DorsaMarketModel {
    public DorsaMarketItem(String title, String description, String imageUrl, String link) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.link = link;
    }
}

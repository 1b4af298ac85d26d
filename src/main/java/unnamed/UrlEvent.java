package unnamed;

/**
 * A link was tapped.
 */
public class UrlEvent {
    public String url;

    public UrlEvent(String url) {
        this.url = url;
    }
}

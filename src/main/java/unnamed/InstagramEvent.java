package unnamed;

/**
 * An Instagram link was tapped.
 */
public class InstagramEvent {
    public String link;

    public InstagramEvent(String link) {
        this.link = link;
    }
}

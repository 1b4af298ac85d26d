package unnamed;

/**
 * A hashtag search was asked for.
 */
public class SearchTagEvent {
    public String tag;
}

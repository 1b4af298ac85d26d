package unnamed;

/**
 * A hashtag was tapped.
 */
public class HashtagEvent {
    public String hashtag;

    public HashtagEvent(String hashtag) {
        this.hashtag = hashtag;
    }
}

package unnamed;

/**
 * A hashtag was tapped (ClickableURLSpanHashtag): the open chat screen searches for it, as for any SearchTagEvent.
 */
public class HashtagEvent extends SearchTagEvent {
    public HashtagEvent(String hashtag) {
        this.tag = hashtag;
    }
}

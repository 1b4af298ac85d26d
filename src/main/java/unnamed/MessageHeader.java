package unnamed;

/**
 * The header card of a text message (TextMessageBuilder): an image and an HTML title and subtitle.
 */
public final class MessageHeader {
    public String imageUrl;
    /** Handed to the image request as its caller context. */
    public String callerContext;
    public String titleHtml;
    public String subtitleHtml;
}

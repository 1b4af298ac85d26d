package unnamed;

/**
 * Pairs a name with its tap target. Each constructor sets only one of userId or dialogId, and the
 * other stays 0.
 */
final class MessageLink {
    public String text;
    public int userId;
    public long dialogId;

    final MessageFormatter owner;

    // 带以下参数:MessageFormatter formatter, String text, long dialogId
    public MessageLink(MessageFormatter formatter, String text, long dialogId) {
        this.owner = formatter;
        this.text = text;
        this.dialogId = dialogId;
    }

    // 或以下参数:MessageFormatter formatter, String text, int userId
    public MessageLink(MessageFormatter formatter, String text, int userId) {
        this.owner = formatter;
        this.text = text;
        this.userId = userId;
    }
}
